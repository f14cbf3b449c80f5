/*
 * Holds one final HolderState, created when the holder is constructed.
 */
package unnamed;

public final class StateHolder2 {
   public final HolderState store = new HolderState();
}
