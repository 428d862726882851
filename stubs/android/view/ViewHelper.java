// Stand-in for the maker's generated-layout helper: it sits in android.view to reach the protected
// members of View and ViewGroup that inflation uses.
package android.view;

public final class ViewHelper {
    private ViewHelper() {
    }

    /** Layout params of the parent's own type for the given size. */
    public static ViewGroup.LayoutParams generateLayoutParams(View parent, int width, int height) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        if (parent instanceof ViewGroup) {
            return ((ViewGroup) parent).generateLayoutParams(params);
        }
        return params;
    }

    /** Finishes a view built in code, as inflation does. */
    public static void commit(View view) {
        view.onFinishInflate();
    }
}
