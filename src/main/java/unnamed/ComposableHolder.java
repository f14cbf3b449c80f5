/*
 * Exposes the single ComposableBody instance as a static three-argument function, with its arity
 * checked once when the class is initialised.
 */
package unnamed;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.TypeIntrinsics;

public abstract class ComposableHolder {
   public static final Function3 function;

   static {
      ComposableBody body = ComposableBody.INSTANCE;
      TypeIntrinsics.beforeCheckcastToFunctionOfArity(body, 3);
      function = body;
   }
}
