/*
 * Constants and enums shared by the editor: audio file extensions, music sources, text edit modes,
 * slide transition directions, slide stages and the list of editor property keys.
 */
package app.core;

public class MediaConstants {
    /**
     * Each extension is lower case and keeps its leading dot.
     */
    public static final String[] AUDIO_EXTENSIONS = new String[]{".mp3", ".m4a", ".ogg", ".wav", ".aac"};

    public enum MusicSource {WITHOUT, DEFAULT, USER_SELECT, RECORD, OWN_USER_SELECT}

    public enum TextEditMode {NONE, INPUT_NEW_TEXT, EDIT_EXIT_TEXT;
    /**
     * Returns a new array on each call, in declaration order, so a caller may change it without
     * affecting later calls.
     */
    public static TextEditMode[] getAll() {
        return new TextEditMode[]{
                NONE,
                INPUT_NEW_TEXT,
                EDIT_EXIT_TEXT
        };}}

    public enum TransitionType {
        TO_LEFT, TO_RIGHT, TO_BOTTOM, TO_TOP, APPEAR, DISAPPEAR
    }


    public enum SlideStage {SHOW, TRANSITION}


    /**
     * The constants' order fixes their ordinals, so inserting a constant shifts the ordinal of
     * every later one.
     */
    public enum EditorProperty {
        MAIN,
        TEXT,
        PHOTO,
        TRANSITION,
        MUSIC,
        RECORD_MUSIC,
        TIME,
        TIME_FOR_PHOTO,
        TIME_OF_TRANSITION,
        BCK_COLOR_TRANSITION,
        ALIGN,
        TEXTSIZE,
        COLOR_FILLING,
        TEXT_TRANSPARENCY,
        BCK,
        BCK_COLOR,
        BCK_TRANSPARENCY,
        ROTATETEXT,
        TEXT_MOTION,
        TEXT_MOTION_UP,
        TEXT_MOTION_DOWN,
        TEXT_MOTION_LEFT,
        TEXT_MOTION_RIGHT,
        FONT,
        TEXTPROPS,
        CROPPHOTO,
        HANDYCROP,
        PROPS,
        RATE,
        EFFECT_ZOOM,
        EFFECT_SHIFT,
        SHADOW,
        SHADOW_SIZE,
        SHADOW_COLOR,
        SHADOW_TRANSPARENCY,
        SHADOW_SHIFT,
        STROKE,
        STROKE_SIZE,
        STROKE_COLOR,
        STROKE_TRANSPARENCY,
        YOUR_COLOR,
        ROTATEPHOTO,
        VISUALIZATION,
        RATIO_PROP,
        FIRST_CROP
    }
}
