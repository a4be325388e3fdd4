/*
 * Theme record with name, path and label fields, plus a static suffix string any code can
 * reassign.
 */
package app.core;

public class ThemeConfig {
    public static String THEME_SUFFIX = ".theme6";
    public String name, path, label;
}
