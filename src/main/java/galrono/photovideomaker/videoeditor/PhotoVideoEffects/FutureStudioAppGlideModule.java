/*
 * Subclasses Glide's AppGlideModule without overrides, keeping Glide's default configuration.
 */
package galrono.photovideomaker.videoeditor.PhotoVideoEffects;

import com.bumptech.glide.module.AppGlideModule;

public class FutureStudioAppGlideModule extends AppGlideModule {
}
