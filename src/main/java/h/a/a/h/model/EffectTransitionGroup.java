package h.a.a.h.model;

import java.util.ArrayList;

public class EffectTransitionGroup {
    public ArrayList<EffectTransitionVariant> entries = new ArrayList<>();
    public int id;
    public int nameId;
    public boolean visible = true;
    public int iconId;

    /**
     * The new entries list holds the same EffectTransitionVariant objects as the source, so
     * changing one through either group shows in both.
     */
    public EffectTransitionGroup(EffectTransitionGroup group) {
        entries.clear();
        entries.addAll(group.entries);
        this.id = group.id;
        this.nameId = group.nameId;
        iconId = group.iconId;
        visible = group.visible;
    }

    /**
     * Visible keeps its field default of true here.
     */
    public EffectTransitionGroup(int id, int nameId, int iconId) {
        entries.clear();
        this.id = id;
        this.nameId = nameId;
        this.iconId = iconId;
    }

    public EffectTransitionGroup(int id, int nameId, int iconId, boolean visible) {
        entries.clear();
        this.id = id;
        this.nameId = nameId;
        this.iconId = iconId;
        this.visible = visible;
    }
}
