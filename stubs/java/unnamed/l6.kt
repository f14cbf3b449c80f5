// Stands in for material's ripple state layer l6 (c holds its s9) and compose's Animatable s9; animations jump to their target.
package unnamed

class l6(@JvmField var c: Any?)

class s9(@JvmField var value: Float) {
    companion object {
        @JvmStatic
        fun b(animatable: s9, target: Float, spec: ya, completion: uq): Any? {
            animatable.value = target
            return Unit
        }
    }
}
