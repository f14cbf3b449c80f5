/*
 * Describes a ripple by an enabled flag, a radius and a long value, and creates a RippleDrawNode
 * for an interaction source. equals and hashCode both depend on all three values.
 */
package unnamed;

public final class RippleConfig implements NodeFactory {
   public final long durationMs;
   public final boolean enabled;
   public final float radius;

   public RippleConfig(boolean enabled, float radius, long durationMs) {
      this.enabled = enabled;
      this.radius = radius;
      this.durationMs = durationMs;
   }

   @Override
   public final NodeHandle createNode(InteractionSource source) {
      // The producer lambda receives this config. The long value is not passed to the node
      // directly.
      ProducerLambda producer = new ProducerLambda(1, this);
      return new RippleDrawNode(source, this.enabled, this.radius, producer);
   }

   /**
    * Two configs are equal when they are the same object, or when the other is a RippleConfig with
    * the same enabled flag, a radius equal under DpValues and a long value equal under
    * ColorValues.
    */
   @Override
   public final boolean equals(Object other) {
      boolean notEqual = false;
      if (this == other) {
         return true;
      } else {
         boolean result = notEqual;
         if (other instanceof RippleConfig) {
            RippleConfig config = (RippleConfig)other;
            boolean sameEnabled;
            if (this.enabled == config.enabled) {
               sameEnabled = true;
            } else {
               sameEnabled = false;
            }

            result = notEqual;
            if (sameEnabled) {
               result = notEqual;
               if (DpValues.equal(this.radius, config.radius)) {
                  result = notEqual;
                  if (ColorValues.equal(this.durationMs, config.durationMs)) {
                     result = true;
                  }
               }
            }
         }

         return result;
      }
   }

   @Override
   public final int hashCode() {
      // Multiplies the enabled hash by 31, mixes in the radius with Hashing.combineFloat, then
      // adds the long's hash. The value read from ColorValues.token does not enter the sum.
      int enabledHash = Boolean.hashCode(this.enabled) * 31;
      int combined = Hashing.combineFloat(this.radius, enabledHash, 961);
      long duration = this.durationMs;
      int token = ColorValues.token;
      return combined + Long.hashCode(duration);
   }
}
