// Stands in for compose animation-core's VectorizedDurationBasedAnimationSpec (a snap spec's value/velocity choice).
package unnamed;

public interface ValueSelector {
    VectorValue selectDefault(long playTime, VectorValue initial, VectorValue target, VectorValue fallback);

    VectorValue selectByThreshold(long playTime, VectorValue initial, VectorValue target, VectorValue fallback);

    int getReplayCount();

    int getRetryCount();
}
