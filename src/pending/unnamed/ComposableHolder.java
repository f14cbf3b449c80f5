package unnamed;

import kotlin.jvm.functions.Function3;

public abstract class ComposableHolder {
   public static final Function3 function;

   static {
      ComposableBody body = ComposableBody.INSTANCE;
      // Checks once, when the class is initialised, that the body takes three arguments.
      ArityChecks.ensureArity(3, body);
      function = body;
   }
}
