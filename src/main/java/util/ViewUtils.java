package util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers for the lists.
 */
public class ViewUtils {

    /**
     * Inflates layout with the inflater of parent's context, into root (attached or not).
     */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /**
     * The three parts joined, e.g. for a message with a number in it.
     */
    public static StringBuilder concat(String before, int value, String after) {
        return new StringBuilder(before).append(value).append(after);
    }
}
