/*
 * Combines BaseCallbacks and ExtraCallbacks into one type and adds no members.
 */
package unnamed;

public interface JoinedCallbacks extends BaseCallbacks, ExtraCallbacks {}
