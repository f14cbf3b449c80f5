// Stands in for kotlin's CollectionsKt/Intrinsics (fd0): B = listOf(element), C = listOf(elements), f = areEqual.
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class fd0 {
    public static List B(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static List C(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static boolean f(Object a, Object b) {
        return Intrinsics.areEqual(a, b);
    }
}
