package com.lanvivex.rivet;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanvivex.rivet.android.R;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ActivityLifecycle;
import unnamed.AppRuntime;
import unnamed.BarStyle;
import unnamed.BaseActivity;
import unnamed.ComposableContent;
import unnamed.ComposeHostView;
import unnamed.ContextUtils;
import unnamed.CoroutineLauncher;
import unnamed.DefaultDispatcher;
import unnamed.DispatcherRegistry;
import unnamed.EdgeToEdgeApi28;
import unnamed.EdgeToEdgeApi29;
import unnamed.EdgeToEdgeApi30;
import unnamed.EdgeToEdgeBase;
import unnamed.IndexedFunction;
import unnamed.LayoutParamsDefaults;
import unnamed.LifecycleScope;
import unnamed.LifecycleSupport;
import unnamed.MainDispatcherHolder;
import unnamed.SavedStateOwners;
import unnamed.ScopeBlock;
import unnamed.ScopeContext;
import unnamed.SupervisorJobHandle;
import unnamed.SuspendBlock;
import unnamed.SystemBarConstants;
import unnamed.ViewModelOwners;

/**
 * Entry activity: applies edge-to-edge bar styling, forwards data URIs from launch and new
 * intents, and hosts the composed UI.
 */
public final class MainActivity extends BaseActivity {
    /**
     * Intents without a data URI are ignored. Otherwise the URI goes to a coroutine on the
     * lifecycle's shared scope, which is created here if no caller has made it yet.
     */
    public final void handleIntent(Intent intent) {
        Uri uri;
        if (intent == null || (uri = intent.getData()) == null) {
            return;
        }
        ActivityLifecycle lifecycle = this.lifecycleRegistry;
        AtomicReference scopeHolder = lifecycle.scopeHolder;
        LifecycleScope scope;
        // Creates the lifecycle scope on first use; the caller that publishes it also starts it.
        lookup: while (true) {
            scope = (LifecycleScope) scopeHolder.get();
            if (scope != null) {
                break;
            }
            SupervisorJobHandle job = LifecycleSupport.supervisorJob();
            DefaultDispatcher defaultDispatcher = DispatcherRegistry.defaultDispatcher;
            ScopeContext context = ContextUtils.combine(job, MainDispatcherHolder.dispatcher.immediate);
            scope = new LifecycleScope(lifecycle, context);
            AtomicReference reference = scopeHolder;
            // Retries the swap only while the slot is still empty. If another caller published a
            // scope first, the outer loop rereads it, and this unpublished one is dropped without
            // being started.
            do {
                if (reference.compareAndSet(null, scope)) {
                    DefaultDispatcher publishedDispatcher = DispatcherRegistry.defaultDispatcher;
                    CoroutineLauncher.launch(scope, MainDispatcherHolder.dispatcher.immediate, new ScopeBlock(scope, null, 2), 2);
                    break lookup;
                }
            } while (reference.get() == null);
        }
        // Runs once the scope exists, whichever caller published it.
        CoroutineLauncher.launch(scope, null, new SuspendBlock(uri, null, 12), 3);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The status bar gets zero scrims, while the navigation bar below gets the light and dark
        // scrim constants.
        IndexedFunction statusBarCheck = new IndexedFunction(25);
        BarStyle statusBarStyle = new BarStyle(0, 0, statusBarCheck);
        int lightScrim = SystemBarConstants.lightScrim;
        int darkScrim = SystemBarConstants.darkScrim;
        IndexedFunction navigationBarCheck = new IndexedFunction(25);
        BarStyle navigationBarStyle = new BarStyle(lightScrim, darkScrim, navigationBarCheck);
        View decorView = getWindow().getDecorView();
        Resources resources = decorView.getResources();
        // Both checks read the decor view's resources, and each result goes to applyBars alongside
        // its matching style.
        boolean booleanValue = (Boolean) statusBarCheck.invoke(resources);
        Resources resources2 = decorView.getResources();
        boolean booleanValue2 = (Boolean) navigationBarCheck.invoke(resources2);
        int sdk = Build.VERSION.SDK_INT;
        EdgeToEdgeBase edgeToEdge;
        // Chooses the implementation for the highest API level the device reaches. Below 28 the
        // base one is used.
        if (sdk >= 30) {
            edgeToEdge = new EdgeToEdgeApi30();
        } else if (sdk >= 29) {
            edgeToEdge = new EdgeToEdgeApi29();
        } else if (sdk >= 28) {
            edgeToEdge = new EdgeToEdgeApi28();
        } else {
            edgeToEdge = new EdgeToEdgeBase();
        }
        Window window = getWindow();
        edgeToEdge.applyBars(statusBarStyle, navigationBarStyle, window, decorView, booleanValue, booleanValue2);
        Window window2 = getWindow();
        edgeToEdge.adjustCutoutMode(window2);
        // Runs before content is set, on the first creation only: getIntent() returns the launch
        // intent also on recreation, when its URI was already handled, and later intents arrive
        // through onNewIntent.
        if (bundle == null) {
            handleIntent(getIntent());
        }
        ComposableContent content = AppRuntime.mainContent;
        ViewGroup.LayoutParams layoutParams = LayoutParamsDefaults.defaultParams;
        // The first child of the content frame shows whether a host view is already installed.
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeHostView existingView;
        if (childAt instanceof ComposeHostView) {
            existingView = (ComposeHostView) childAt;
        } else {
            existingView = null;
        }
        // An existing host view only has its content replaced, so a second host is never added.
        if (existingView != null) {
            existingView.setParentCompositionContext(null);
            existingView.setContent(content);
            return;
        }
        ComposeHostView hostView = new ComposeHostView(this);
        hostView.setParentCompositionContext(null);
        hostView.setContent(content);
        View contentDecorView = getWindow().getDecorView();
        // Each owner is set on the decor view only when none is found there. This happens before
        // setContentView so the host view finds the owners once attached.
        if (LifecycleSupport.findLifecycleOwner(contentDecorView) == null) {
            contentDecorView.setTag(R.id.view_tree_lifecycle_owner, this);
        }
        if (ViewModelOwners.findViewModelStoreOwner(contentDecorView) == null) {
            contentDecorView.setTag(R.id.view_tree_view_model_store_owner, this);
        }
        if (SavedStateOwners.findSavedStateRegistryOwner(contentDecorView) == null) {
            contentDecorView.setTag(R.id.view_tree_saved_state_registry_owner, this);
        }
        setContentView(hostView, LayoutParamsDefaults.defaultParams);
    }

    /**
     * Intents delivered to an existing instance go through the same URI handling.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
