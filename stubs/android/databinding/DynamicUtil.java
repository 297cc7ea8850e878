// Stand-in for data binding's DynamicUtil (android.databinding.DynamicUtil, not in library 1.3.1):
// the safeUnbox overloads the binding classes call. A null unboxes to the type's default.
package android.databinding;

public class DynamicUtil {
    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }

    public static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }
}
