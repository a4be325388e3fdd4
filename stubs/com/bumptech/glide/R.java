// Stand-in for the R class of Glide's AAR (only Glide's jar is served here, so aapt makes no
// com.bumptech.glide.R): the one view-tag id Glide's ViewTarget uses, pointed at the app's id of
// the same name (res/values/picker.xml).
package com.bumptech.glide;

public final class R {
    public static final class id {
        public static final int glide_custom_view_target_tag =
                galrono.photovideomaker.videoeditor.R.id.glide_custom_view_target_tag;
    }
}
