/*
 * Accepts a character sequence only when it is an android.text.PrecomputedText; the mode goes
 * unchanged to RelayNotificationHelper.
 */
package unnamed;

import android.text.PrecomputedText;

public final class PrecomputedTextMatcher extends RelayNotificationHelper {
    @Override
    public final boolean canHandle(CharSequence charSequence) {
        if (charSequence instanceof PrecomputedText) {
            return true;
        }
        return false;
    }

    public PrecomputedTextMatcher(int mode) {
        super(mode);
    }
}
