/*
 * Request options subclass whose overrides narrow the return type of each chaining call from
 * RequestOptions to GlideOptions, so a chain of calls keeps the subtype. Every override delegates
 * to the Glide superclass and casts its result. Each cast relies on the superclass returning an
 * object of this runtime class, either this one or a copy of it. GlideRequestManager depends on
 * this when it wraps plain RequestOptions into a GlideOptions.
 */
package app.core;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

final public class GlideOptions extends RequestOptions implements Cloneable {

    public GlideOptions useAnimationPool(boolean value) {
        return (GlideOptions)super.useAnimationPool(value);
    }

    /**
     * Once these options are locked, autoClone makes later changes go to a clone instead of this
     * locked object.
     */
    public GlideOptions autoClone() {
        return (GlideOptions)super.autoClone();
    }

    public GlideOptions centerCrop() {
        return (GlideOptions)super.centerCrop();
    }

    /**
     * The copy is a GlideOptions rather than a plain RequestOptions.
     */
    public GlideOptions clone() {
        return (GlideOptions)super.clone();
    }

    public GlideOptions fitCenter() {
        return (GlideOptions)super.fitCenter();
    }

    public GlideOptions decode(Class<?> type) {
        return (GlideOptions)super.decode(type);
    }

    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions)super.diskCacheStrategy(strategy);
    }

    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions)super.downsample(strategy);
    }

    public GlideOptions error(int value) {
        return (GlideOptions)super.error(value);
    }

    /**
     * Locks these options and returns this same object.
     */
    public GlideOptions lock() {
        return (GlideOptions)super.lock();
    }

    /**
     * The optional variants apply their transformation only where the resource type supports it
     * and skip it otherwise, unlike centerCrop and fitCenter.
     */
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions)super.optionalCenterCrop();
    }

    public GlideOptions optionalCenterInside() {
        return (GlideOptions)super.optionalCenterInside();
    }

    public GlideOptions optionalFitCenter() {
        return (GlideOptions)super.optionalFitCenter();
    }

    /**
     * Width and height are the target size in pixels that the loaded image is decoded for.
     */
    public GlideOptions override(int width, int height) {
        return (GlideOptions)super.override(width, height);
    }

    public GlideOptions placeholder(int value) {
        return (GlideOptions)super.placeholder(value);
    }

    public GlideOptions priority(Priority value) {
        return (GlideOptions)super.priority(value);
    }

    /**
     * The type parameter Y ties the value to the option's declared type, so a mismatched value
     * fails to compile.
     */
    public <Y> GlideOptions set(Option<Y> option, Y value) {
        return (GlideOptions)super.set(option, value);
    }

    public GlideOptions signature(Key key) {
        return (GlideOptions)super.signature(key);
    }

    /**
     * Scales the loaded size by value, e.g. 0.5 halves it; Glide rejects values outside 0 to 1.
     */
    public GlideOptions sizeMultiplier(float value) {
        return (GlideOptions)super.sizeMultiplier(value);
    }

    public GlideOptions skipMemoryCache(boolean value) {
        return (GlideOptions)super.skipMemoryCache(value);
    }

    /**
     * A required transformation: loads that cannot apply it fail.
     */
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions)super.transform(transformation);
    }

    /**
     * Copies the settings of options over these and keeps the GlideOptions type.
     * GlideRequestManager.setRequestOptions uses this to turn plain RequestOptions into
     * GlideOptions.
     */
    public GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions)super.apply(options);
    }
}
