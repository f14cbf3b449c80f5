/*
 * Sets the pending-intent background activity start mode of the given ActivityOptions to 1 and
 * returns the setter's result.
 */
package unnamed;

import android.app.ActivityOptions;

public abstract class ActivityOptionsHelper {
   public static ActivityOptions allowBackgroundActivityStart(ActivityOptions options) {
      return options.setPendingIntentBackgroundActivityStartMode(1);
   }
}
