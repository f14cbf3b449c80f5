// Stands in for androidx-core's Api30Impl helper of IconCompat.
package unnamed;

import android.graphics.drawable.Icon;
import android.net.Uri;

public final class Api30Calls {
    public static Icon createAdaptiveFromUri(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }
}
