// Stands in for material's ripple StateLayer (animatedAlpha holds its Animatable) and compose's Animatable; animations jump to their target.
package unnamed

class StateLayer(@JvmField var animatedAlpha: Any?)

class Animatable(@JvmField var value: Float) {
    companion object {
        @JvmStatic
        fun animateTo(animatable: Animatable, target: Float, spec: ya, completion: uq): Any? {
            animatable.value = target
            return Unit
        }
    }
}
