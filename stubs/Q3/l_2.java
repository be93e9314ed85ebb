// Stand-in for the shrunk name of Kotlin's collection functions: y is firstOrNull.
package Q3;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class l_2 {
    public static Object y(List<?> list) { return CollectionsKt.firstOrNull(list); }
}
