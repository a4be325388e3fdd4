package e.c.b.b.e.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import app.core.GlideRequestManager;
import app.core.MediaConstants.EditorProperty;
import app.core.MediaConstants.TransitionType;
import h.a.a.h.model.EffectTransitionGroup;
import h.a.a.h.model.EffectTransitionVariant;
import model.text.TransitionGroup;
import shared.core.base.data.effect.catalog.EffectRepository;
import studio.media.effects.features.imagepicker.picker.PickerConfig;
import studio.media.effects.features.imagepicker.picker.ReturnMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import galrono.photovideomaker.videoeditor.R;

/**
 * The app's static helpers, merged into one holder class: work directory, transition catalogues,
 * colour palettes, the Glide entry point and the image picker's return rule.
 */
public class AppHelpers {

    // Slideshow editor: workFolder(Context), slideshowTransitionGroups(), pickerState.

    /**
     * The picker's shared state, dropped before each picker opens.
     */
    public static Object pickerState;

    /**
     * The folder that holds the export's frames, segments and the finished video; made if missing.
     */
    public static File workFolder(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "PhotoVideoMaker");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A fresh copy of the slideshow's transition groups, random group (35) included.
     */
    public static ArrayList<TransitionGroup> slideshowTransitionGroups() {
        return EffectRepository.buildEffectGroups();
    }

    // Effects editor: effectTransitionGroups(), colorChoices(Context, property) palettes, glide(Context).

    /**
     * The effects editor's transition groups: id is the group id (35 = a random group for each
     * photo), nameId the label, iconId the icon. A group's entries are its effect variants
     * (effect id and direction); a group without entries is itself the effect
     * with its id. A new list of new groups on each call.
     */
    public static ArrayList<EffectTransitionGroup> effectTransitionGroups() {
        ArrayList<EffectTransitionGroup> groups = new ArrayList<>();
        groups.add(new EffectTransitionGroup(35, R.string.tr_random, R.drawable.ic_tr_random, false));
        groups.add(group(1, R.string.tr_slide, R.drawable.ic_tr_slide, 1, TransitionType.TO_LEFT, 2, TransitionType.TO_RIGHT, 3, TransitionType.TO_BOTTOM, 4, TransitionType.TO_TOP));
        groups.add(group(2, R.string.tr_push, R.drawable.ic_tr_push, 5, TransitionType.TO_LEFT, 6, TransitionType.TO_RIGHT, 7, TransitionType.TO_BOTTOM, 8, TransitionType.TO_TOP));
        groups.add(group(3, R.string.tr_flip, R.drawable.ic_tr_flip, 9, TransitionType.TO_LEFT, 10, TransitionType.TO_RIGHT));
        groups.add(group(5, R.string.tr_door, R.drawable.ic_tr_door, 13, TransitionType.TO_LEFT, 14, TransitionType.TO_RIGHT, 15, TransitionType.TO_BOTTOM, 16, TransitionType.TO_TOP));
        groups.add(group(6, R.string.tr_cube, R.drawable.ic_tr_cube, 17, TransitionType.TO_LEFT, 18, TransitionType.TO_RIGHT, 19, TransitionType.TO_BOTTOM, 20, TransitionType.TO_TOP));
        groups.add(group(7, R.string.tr_fold, R.drawable.ic_tr_fold, 21, TransitionType.TO_LEFT, 22, TransitionType.TO_RIGHT));
        groups.add(group(8, R.string.tr_spin, R.drawable.ic_tr_spin, 23, TransitionType.APPEAR, 24, TransitionType.DISAPPEAR));
        groups.add(group(9, R.string.tr_slices, R.drawable.ic_tr_slices, 11, TransitionType.TO_BOTTOM, 12, TransitionType.TO_TOP, 29, TransitionType.APPEAR, 30, TransitionType.DISAPPEAR));
        int[] single = {25, 26, 27, 28, 31, 32, 33, 34, 37, 39, 40, 41, 42, 45, 46, 48, 49, 50, 51, 52};
        for (int id : single) {
            groups.add(new EffectTransitionGroup(id, id >= 37 ? R.string.tr_shape : R.string.tr_fade, id >= 37 ? R.drawable.ic_tr_shape : R.drawable.ic_tr_fade));
        }
        return groups;
    }

    static EffectTransitionGroup group(int id, int label, int icon, Object... frames) {
        EffectTransitionGroup group = new EffectTransitionGroup(id, label, icon);
        for (int i = 0; i < frames.length; i += 2) {
            group.entries.add(new EffectTransitionVariant((Integer) frames[i], (TransitionType) frames[i + 1]));
        }
        return group;
    }

    /**
     * The colour choices for a text property. The background list starts with 100, the "no
     * background" entry.
     */
    public static ArrayList<Integer> colorChoices(Context context, EditorProperty property) {
        ArrayList<Integer> colors = new ArrayList<>();
        if (property == EditorProperty.BCK_COLOR) {
            colors.add(100);
        }
        int[] palette = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF4CAF50, Color.CYAN,
                Color.BLUE, 0xFF9C27B0, Color.MAGENTA, Color.GRAY, 0xFF795548};
        for (int color : palette) {
            colors.add(color);
        }
        return colors;
    }

    static GlideRequestManager glideRequests;
    static Context glideContext;

    /**
     * GlideApp.with(context): one request manager for the application, which always runs.
     */
    public static synchronized GlideRequestManager glide(Context context) {
        if (glideRequests == null || glideContext != context.getApplicationContext()) {
            glideContext = context.getApplicationContext();
            glideRequests = new GlideRequestManager(Glide.get(context), new Lifecycle() {
                public void addListener(LifecycleListener listener) {
                    listener.onStart();
                }

                public void removeListener(LifecycleListener listener) {
                }
            }, new RequestManagerTreeNode() {
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            }, context.getApplicationContext());
        }
        return glideRequests;
    }

    // Image picker: returnsOnPick(PickerConfig, boolean) return rule.

    /**
     * Whether the picker returns as soon as something is picked: always for ReturnMode.ALL, and for
     * GALLERY_ONLY when the pick came from the gallery (isCamera false).
     */
    public static boolean returnsOnPick(PickerConfig config, boolean isCamera) {
        ReturnMode mode = config.returnMode;
        if (isCamera) {
            return mode == ReturnMode.ALL;
        }
        return mode == ReturnMode.ALL
                || mode == ReturnMode.GALLERY_ONLY;
    }

}
