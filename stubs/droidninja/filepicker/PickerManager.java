// Stand-in for droidninja filepicker's PickerManager (the library is not served here): the two
// option flags the callers switch off (which of the library's options they are is not known, so
// they keep their short names); this picker shows documents only and ignores them.
package droidninja.filepicker;

public class PickerManager {
    public static boolean h = true;
    public static boolean i = true;
}
