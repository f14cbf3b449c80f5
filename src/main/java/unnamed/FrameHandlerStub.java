/*
 * An empty final class whose only feature is that it implements EmptyContract.
 */
package unnamed;

public final class FrameHandlerStub implements EmptyContract {
}
