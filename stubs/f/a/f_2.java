// Stand-in for droidninja filepicker's PickerManager (the library is not served here): the two
// option flags the callers switch off; this picker shows documents only and ignores them.
package f.a;

public class f_2 {
    public static boolean h = true;
    public static boolean i = true;
}
