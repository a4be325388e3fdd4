package model.text;

import java.util.ArrayList;

public class TransitionGroup {
    public int id, nameId, iconId;
    public boolean visible = true;
    public ArrayList<TransitionVariant> entries = new ArrayList<>();

    /**
     * Copies the entry list but shares its TransitionVariant objects, so editing an entry changes both
     * groups.
     */
    public TransitionGroup(TransitionGroup group) {
        this.entries.clear();
        this.entries.addAll(group.entries);
        this.id = group.id;
        this.nameId = group.nameId;
        this.iconId = group.iconId;
        this.visible = group.visible;
    }

    /**
     * visible keeps its default of true here.
     */
    public TransitionGroup(int id, int nameId, int iconId) {
        this.entries.clear();
        this.id = id;
        this.nameId = nameId;
        this.iconId = iconId;
    }

    public TransitionGroup(int id, int nameId, int iconId, boolean visible) {
        this.entries.clear();
        this.id = id;
        this.nameId = nameId;
        this.iconId = iconId;
        this.visible = visible;
    }
}
