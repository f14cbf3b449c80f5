// Stands in for kotlin's Pair (lx0: e first, f second) and StringsKt.take (ni1.S).
package unnamed

class lx0(@JvmField val e: Any?, @JvmField val f: Any?)

object ni1 {
    @JvmStatic
    fun S(text: String, n: Int): String = text.take(n)
}
