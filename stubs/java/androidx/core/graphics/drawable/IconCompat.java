// Stands in for androidx-core's IconCompat: the fields a platform Icon is made from, for resource icons.
package androidx.core.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;

public class IconCompat {
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
    // -1 platform Icon, 1 bitmap, 2 resource, 3 data, 4 uri, 5 adaptive bitmap, 6 adaptive uri
    public int mType;
    public Object mObj1;
    public String mString1;
    public int mInt1;
    public int mInt2;
    public ColorStateList mTintList;
    public PorterDuff.Mode mTintMode = DEFAULT_TINT_MODE;

    // An empty package means the app's own, resolved by the platform Icon
    public static IconCompat createWithResource(int resId) {
        IconCompat icon = new IconCompat();
        icon.mType = 2;
        icon.mObj1 = "";
        icon.mString1 = "";
        icon.mInt1 = resId;
        return icon;
    }

    public Uri getUri() {
        return Uri.parse((String) mObj1);
    }

    public int getResId() {
        return mType == 2 ? mInt1 : 0;
    }
}
