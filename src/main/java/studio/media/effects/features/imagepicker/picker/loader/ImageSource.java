/*
 * Gallery or camera tag passed along with a thumbnail request.
 */
package studio.media.effects.features.imagepicker.picker.loader;

public enum ImageSource {
    GALLERY, CAMERA
}
