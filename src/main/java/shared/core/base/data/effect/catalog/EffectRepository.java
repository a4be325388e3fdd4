package shared.core.base.data.effect.catalog;

import java.util.ArrayList;

import app.core.MediaConstants.TransitionType;
import galrono.photovideomaker.videoeditor.R;
import model.text.TransitionVariant;
import model.text.TransitionGroup;

/**
 * The slideshow's transition groups. A group is a TransitionGroup with its id, nameId
 * (the name's string id) and iconId (the icon's drawable id); its entries are the effect numbers
 * the renderer draws, each with the direction it moves in. Group 35 is "random": it has no
 * entries and is never picked at random itself.
 */
public class EffectRepository {

    public static ArrayList<TransitionGroup> buildEffectGroups() {
        ArrayList<TransitionGroup> groups = new ArrayList<>();
        TransitionGroup random = new TransitionGroup(35, R.string.transition_random, R.drawable.transition_icon, false);
        groups.add(random);
        groups.add(group(1, R.string.transition_slide, 2, TransitionType.TO_RIGHT, 1, TransitionType.TO_LEFT, 3, TransitionType.TO_BOTTOM, 4, TransitionType.TO_TOP));
        groups.add(group(2, R.string.transition_push, 6, TransitionType.TO_RIGHT, 5, TransitionType.TO_LEFT, 7, TransitionType.TO_BOTTOM, 8, TransitionType.TO_TOP));
        groups.add(group(3, R.string.transition_flip, 9, TransitionType.TO_LEFT, 10, TransitionType.TO_RIGHT));
        groups.add(group(4, R.string.transition_strips, 11, TransitionType.APPEAR, 12, TransitionType.DISAPPEAR, 29, TransitionType.TO_TOP, 30, TransitionType.TO_BOTTOM));
        groups.add(group(5, R.string.transition_turn, 17, TransitionType.TO_LEFT, 18, TransitionType.TO_RIGHT, 19, TransitionType.TO_TOP, 20, TransitionType.TO_BOTTOM, 23, TransitionType.TO_TOP, 24, TransitionType.TO_BOTTOM));
        groups.add(group(6, R.string.transition_fade, 25, TransitionType.APPEAR, 26, TransitionType.APPEAR, 27, TransitionType.TO_LEFT, 28, TransitionType.APPEAR, 13, TransitionType.APPEAR));
        groups.add(group(7, R.string.transition_zoom, 21, TransitionType.APPEAR, 22, TransitionType.DISAPPEAR, 34, TransitionType.TO_LEFT));
        groups.add(group(8, R.string.transition_shapes, 31, TransitionType.APPEAR, 32, TransitionType.DISAPPEAR, 33, TransitionType.APPEAR, 37, TransitionType.APPEAR, 39, TransitionType.APPEAR, 40, TransitionType.APPEAR, 41, TransitionType.APPEAR, 42, TransitionType.APPEAR));
        groups.add(group(9, R.string.transition_hearts, 45, TransitionType.APPEAR, 46, TransitionType.APPEAR, 48, TransitionType.APPEAR, 49, TransitionType.APPEAR, 50, TransitionType.APPEAR, 51, TransitionType.APPEAR, 52, TransitionType.APPEAR));
        return groups;
    }

    /**
     * pairs: effect number, direction, effect number, direction, ...
     */
    public static TransitionGroup group(int id, int name, Object... pairs) {
        TransitionGroup layer = new TransitionGroup(id, name, R.drawable.transition_icon);
        for (int i = 0; i < pairs.length; i += 2) {
            layer.entries.add(new TransitionVariant((Integer) pairs[i], (TransitionType) pairs[i + 1]));
        }
        return layer;
    }
}
