package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ActionMode;

import com.lanvivex.rivet.android.R;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One dispose action per kind, and the payload's type must match the kind or the cast fails. Kinds
 * outside 0 to 10 treat the payload as Releasable.
 */
public final class DispatchTask implements DisposeAction {
    public final int kind;
    public final Object payload;

    public DispatchTask(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final void dispose() {
        int kind = this.kind;
        Object result = null;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                {
                    // A launcher that was never set is reported as an illegal state instead of
                    // being unregistered.
                    RegisteredLauncher launcher = ((RecordHolder) payload).launcher;
                    if (launcher != null) {
                        ResultRegistry registry = launcher.registry;
                        String key = launcher.key;
                        Bundle pendingResults = registry.pendingResults;
                        LinkedHashMap parsedPendingResults = registry.parsedPendingResults;
                        // A key still being launched keeps its request-code mapping. Otherwise
                        // both directions of the mapping are removed.
                        if (!registry.launchedKeys.contains(key)) {
                            Integer requestCode = (Integer) registry.keyToRequestCode.remove(key);
                            if (requestCode != null) {
                                registry.requestCodeToKey.remove(requestCode);
                            }
                        }
                        registry.keyToCallback.remove(key);
                        // Results already received for this key are dropped with a warning, from
                        // both the parsed store and the raw bundle.
                        if (parsedPendingResults.containsKey(key)) {
                            Log.w("ActivityResultRegistry",
                                    "Dropping pending result for request " + key + ": " + parsedPendingResults.get(key));
                            parsedPendingResults.remove(key);
                        }
                        if (pendingResults.containsKey(key)) {
                            // API 34 has the typed lookup. Before it, a parcelable of another
                            // class is left out, so the log shows null.
                            if (Build.VERSION.SDK_INT >= 34) {
                                result = pendingResults.getParcelable(key, ResultPayload.class);
                            } else {
                                Class<ResultPayload> resultClass = ResultPayload.class;
                                Parcelable parcelable = pendingResults.getParcelable(key);
                                if (resultClass.isInstance(parcelable)) {
                                    result = parcelable;
                                }
                            }
                            Log.w("ActivityResultRegistry",
                                    "Dropping pending result for request " + key + ": " + (ResultPayload) result);
                            pendingResults.remove(key);
                        }
                        if (registry.keyToLifecycleContainers.get(key) != null) {
                            Errors.raiseEmpty();
                        }
                    } else {
                        Check.illegalState("Launcher has not been initialized");
                    }
                    return;
                }
            case 1:
                {
                    ((OnDisposeHolder) payload).onDispose.invoke();
                    return;
                }
            case 2:
                {
                    // The dialog is dismissed first. Then its composition is disposed and cleared,
                    // and the layout is redone without it.
                    DialogWrapper dialog = (DialogWrapper) payload;
                    dialog.dismiss();
                    DialogLayout dialogLayout = dialog.dialogLayout;
                    CompositionHandle composition = dialogLayout.composition;
                    if (composition != null) {
                        composition.dispose();
                    }
                    dialogLayout.composition = null;
                    dialogLayout.requestLayout();
                    return;
                }
            case 3:
                {
                    // The composition is disposed and the lifecycle owner tag cleared before the
                    // view is removed. removeViewImmediate detaches it synchronously.
                    PopupLayout popup = (PopupLayout) payload;
                    CompositionHandle composition = popup.composition;
                    if (composition != null) {
                        composition.dispose();
                    }
                    popup.composition = null;
                    popup.requestLayout();
                    popup.setTag(R.id.view_tree_lifecycle_owner, null);
                    popup.windowManager.removeViewImmediate(popup);
                    return;
                }
            case 4:
                {
                    ComposeOwnerView owner = (ComposeOwnerView) payload;
                    // The pending action is cancelled before the selection is reset. The action
                    // mode is then finished and dropped.
                    SelectionManager selection = owner.selectionManager;
                    ActionHandle pending = selection.pendingAction;
                    if (pending != null) {
                        pending.cancel();
                    }
                    selection.reset();
                    ActionMode actionMode = owner.actionMode;
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                    owner.actionMode = null;
                    return;
                }
            case 5:
                // Iterates a snapshot of the list, so calls added or removed during cancel do not
                // disturb the loop.
                for (PendingCall call : (CopyOnWriteArrayList<PendingCall>) ((CallTracker) payload).calls) {
                    call.cancel();
                }
                return;
            case 6:
                {
                    // Nothing is closed when no resource is current.
                    ClosableResource value = (ClosableResource) ((ResourceState) payload).current.getValue();
                    if (value != null) {
                        value.close();
                    }
                    return;
                }
            case 7:
                ((ListenerRegistration) payload).unregister();
                return;
            case 8:
                ((ObserverHolder) payload).observer = null;
                return;
            case 9:
                {
                    // The token is deactivated before the holder drops it, and a null token is
                    // skipped.
                    ActiveTokenHolder holder = (ActiveTokenHolder) payload;
                    ActiveToken token = holder.token;
                    if (token != null) {
                        token.active = false;
                    }
                    holder.token = null;
                    return;
                }
            case 10:
                ((DisposableFlag) payload).disposed = true;
                return;
            default:
                ((Releasable) payload).release();
                return;
        }
    }
}
