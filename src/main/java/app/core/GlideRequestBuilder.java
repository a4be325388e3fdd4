/*
 * Request builder subclass that lets chained calls keep the GlideRequestBuilder type. Each
 * override calls the matching RequestBuilder method and either casts the result or returns this.
 * GlideRequestManager creates every instance through the public constructor in its as method. Its
 * asBitmap, asDrawable and load methods hand these builders out, so callers set a request up
 * through these overrides and then start it through the inherited API. The casts go to the raw
 * type, so the compiler checks no type argument. They hold because the superclass returns this
 * builder or a copy of it.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean value) {
        return (GlideRequestBuilder)super.useAnimationPool(value);
    }

    /**
     * Adds the listener; null is ignored, and the same listener added twice is kept twice.
     */
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder)super.addListener(listener);
    }

    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder)super.apply(options);
    }

    /**
     * The load methods all store the model and return this same builder. The last call wins.
     */
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        return (GlideRequestBuilder)super.load(uri);
    }

    public GlideRequestBuilder<TranscodeType> load(File file) {
        return (GlideRequestBuilder)super.load(file);
    }

    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder)super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> load(String path) {
        return (GlideRequestBuilder)super.load(path);
    }

    /**
     * thumbnail and transition call super for its effect but return this.
     */
    public GlideRequestBuilder<TranscodeType> thumbnail(float value) {
        // value is the thumbnail size as a fraction of the full image, e.g. 0.25 loads a
        // quarter-size preview first; Glide rejects values outside 0 to 1.
        super.thumbnail(value);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options) {
        super.transition(options);
        return this;
    }

    /**
     * Sets the resource class the request decodes to before transcoding.
     */
    public GlideRequestBuilder<TranscodeType> decode(Class<?> type) {
        return (GlideRequestBuilder)super.decode(type);
    }

    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder)super.diskCacheStrategy(strategy);
    }

    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder)super.downsample(strategy);
    }

    /**
     * value is a drawable resource id shown when the load fails.
     */
    public GlideRequestBuilder<TranscodeType> error(int value) {
        return (GlideRequestBuilder)super.error(value);
    }

    public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder)super.optionalCenterCrop();
    }

    public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder)super.optionalCenterInside();
    }

    public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder)super.optionalFitCenter();
    }

    /**
     * Target width and height in pixels for the decoded resource.
     */
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder)super.override(width, height);
    }

    /**
     * value is a drawable resource id shown while the load is in progress.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(int value) {
        return (GlideRequestBuilder)super.placeholder(value);
    }

    public GlideRequestBuilder<TranscodeType> priority(Priority value) {
        return (GlideRequestBuilder)super.priority(value);
    }

    /**
     * Y binds the value to the option's type, so a wrong value type does not compile.
     */
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequestBuilder)super.set(option, value);
    }

    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        return (GlideRequestBuilder)super.signature(key);
    }

    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float value) {
        return (GlideRequestBuilder)super.sizeMultiplier(value);
    }

    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean value) {
        return (GlideRequestBuilder)super.skipMemoryCache(value);
    }

    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder)super.transform(transformation);
    }

    /**
     * Called from GlideRequestManager.as, which passes its glide instance, itself as the manager,
     * the resource class and its context.
     */
    public GlideRequestBuilder(Glide glide, RequestManager manager, Class<TranscodeType> type, Context context) {
        super(glide, manager, type, context);
    }

    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder)super.centerCrop();
    }

    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder)super.fitCenter();
    }

    /**
     * The copy keeps this runtime class, so the cast holds, and changes to the copy do not touch
     * this builder.
     */
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder)super.clone();
    }
}
