// Stands in for compose-ui-text's packed TextRange (start in the high 32 bits, end in the low) and ResolvedTextDirection.
package unnamed

object RangeOps {
    fun min(range: Long): Int = minOf((range shr 32).toInt(), range.toInt())

    fun max(range: Long): Int = maxOf((range shr 32).toInt(), range.toInt())

    fun length(range: Long): Int = max(range) - min(range)
}

object RangeFactory {
    fun range(start: Int, end: Int): Long = (start.toLong() shl 32) or (end.toLong() and 0xFFFF_FFFFL)
}

enum class TextDir { Ltr, Rtl }
