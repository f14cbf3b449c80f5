// Stands in for compose-foundation's WindowInsetsHolder: one per View, listens for insets while composables use it.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

/**
 * Records a view's raw WindowInsets; the listener lives from first accessor to last.
 */
public final class ViewInsetsHolder {
    public static final WeakHashMap holders = new WeakHashMap<>();
    public WindowInsets insets;
    private int accessors;

    public ViewInsetsHolder(View view) {
    }

    public void incrementAccessors(View view) {
        if (accessors++ == 0) {
            view.setOnApplyWindowInsetsListener((v, windowInsets) -> {
                insets = windowInsets;
                return windowInsets;
            });
            view.requestApplyInsets();
        }
    }

    public void decrementAccessors(View view) {
        if (--accessors == 0) {
            view.setOnApplyWindowInsetsListener(null);
        }
    }
}
