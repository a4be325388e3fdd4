/*
 * Request manager that hands out GlideRequestBuilder instances. as builds one directly. The
 * asBitmap and asDrawable methods get one through their superclass versions, which call as, and
 * that is why their casts hold. The load helpers start a drawable request and set its model.
 * setRequestOptions stores default options only after making sure they are GlideOptions.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequestManager extends RequestManager {


    /**
     * Makes a new builder on each call, so separate requests never share one.
     */
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder)super.asBitmap();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder)super.asDrawable();
    }

    /**
     * Returns the builder from load, which is the same drawable builder with the file set as its
     * model.
     */
    public GlideRequestBuilder<Drawable> load(File file) {
        return this.asDrawable().load(file);
    }

    public GlideRequestBuilder<Drawable> load(String path) {
        return this.asDrawable().load(path);
    }

    /**
     * A drawable request for the uri.
     */
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        GlideRequestBuilder<Drawable> request = this.asDrawable();
        request.load(uri);
        return request;
    }

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode node, Context context) {
        super(glide, lifecycle, node, context);
    }

    protected void setRequestOptions(RequestOptions options) {
        // Options that are not already GlideOptions are copied into a new GlideOptions through
        // apply(), so super always receives this subclass.
        super.setRequestOptions(!(options instanceof GlideOptions) ? new GlideOptions().apply(options) : options);
    }

}
