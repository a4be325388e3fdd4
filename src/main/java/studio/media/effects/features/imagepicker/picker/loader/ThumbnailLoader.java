package studio.media.effects.features.imagepicker.picker.loader;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.Serializable;

/**
 * Loads a grid thumbnail of an image file with Glide. Serializable so it travels in the picker
 * config.
 */
public class ThumbnailLoader implements Serializable {

    public void loadThumbnail(String path, ImageView imageView, ImageSource source) {
        Glide.with(imageView.getContext())
                .load(Uri.fromFile(new File(path)))
                .apply(new RequestOptions().centerCrop())
                .into(imageView);
    }
}
