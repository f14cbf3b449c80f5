// Stands in for compose-ui-unit's TextUnit (a Long with the unit type in bits 32-39: 0 unspecified, 1 sp, 2 em; the Float bits below) and foundation's Spacer (LayoutHelpers.spacer).
package unnamed

object TextUnits {
    @JvmField val UNSPECIFIED = LayoutHelpers.textUnit(Float.NaN, 0L)

    @JvmStatic fun typeOf(unit: Long): Long = unit and 0xFF00000000L

    @JvmStatic fun valueOf(unit: Long): Float = java.lang.Float.intBitsToFloat(unit.toInt())
}

object UnitTypes {
    @JvmStatic fun equalsType(a: Long, b: Long): Boolean = a == b
}

object LayoutHelpers {
    @JvmStatic fun textUnit(value: Float, type: Long): Long = type or (value.toRawBits().toLong() and 0xFFFFFFFFL)

    // Spacer.
    @JvmStatic fun spacer(composer: ComposeContext, modifier: Modifier) = LayoutOps.spacer(composer as ComposerImpl, modifier)
}
