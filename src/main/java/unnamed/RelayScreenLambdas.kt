/*
 * Function objects handed to the relay screen as click handlers, composable bodies and restart
 * blocks. Each keeps what it captured in fields and, when invoked, forwards to RelayScreenKt,
 * RelayManager, the mobile network waker, HomeWidgets or an Android canvas. Lambdas that read an
 * ObservedState take its value at invoke time, not at construction, so they act on the latest
 * DownloadState. The Update classes call their composable again with the captured arguments when
 * Compose restarts it.
 */
package unnamed

import android.graphics.Paint
import android.graphics.RectF
import java.util.UUID
import kotlinx.coroutines.flow.update

// The orb (kind 0) and the Enable/Stop button (kind 1).
class ToggleRelayLambda(private val requester: PermissionRequester, private val actions: ScreenActions, private val state: ObservedState, private val kind: Int) :
    Function0<Unit> {
    /**
     * kind is not passed on, so the orb and the button run the same toggleRelay.
     */
    override fun invoke() = RelayScreenKt.toggleRelay(requester, actions, state)
}

// Pause/Resume: the phone's downloader stops taking chunks while paused; the state shows it at once.
class PauseToggleLambda(private val state: ObservedState, private val kind: Int) : Function0<Unit> {
    /**
     * Reads the published paused flag and asks for its opposite: paused false calls
     * pauseNow(true), and paused true calls pauseNow(false).
     */
    override fun invoke() = AppContainer.relayManager().pauseNow(!(state.value as DownloadState).paused)
}

class OpenSettingsLambda(private val context: android.content.Context, private val kind: Int) : Function0<Unit> {
    override fun invoke() = RelayScreenKt.openMobileDataSettings(context)
}

// "Continue anyway" on the Confirm network step: the relay may then use a worker network that likely shares the PC's.
class ConfirmNetworkLambda : Function0<Unit> {
    /**
     * update runs the copy again if another writer changed the state between its read and its
     * write, so a concurrent change to other fields is not lost.
     */
    override fun invoke() = AppContainer.relayManager().state.update { it.copy(confirmedSameNetwork = true) }
}

// Retry: asks Android for the cellular network again.
class RetryLambda(private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        val network = AppContainer.mobileWake()
        // release comes before start, so the earlier network request is given up first; start then
        // asks again with the cellularOnly setting in force at the time of the tap.
        network.release()
        network.start(AppContainer.settings().current().cellularOnly)
    }
}

class OpenWorkerLambda(private val actions: ScreenActions, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        actions.openWorker.invoke()
    }
}

// The "Live" card: speeds, bytes relayed and staged, and the latest events.
class LiveLambda(private val state: ObservedState, private val kind: Int) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, session: Any?, changed: Any?): Any? {
        val s = session as ComposeSession
        val colors = HomeWidgets.themeColors(s)
        val relay = state.value as DownloadState
        HomeWidgets.label("Mobile speed: " + formatBitrate(relay.mobileBytesPerSecond) + " (average " + formatBitrate(relay.averageBytesPerSecond) + ")", colors.textPrimary, false, s)
        HomeWidgets.label("Relayed: " + formatBytes(relay.totalBytes) + " \u00b7 staged on phone: " + formatBytes(relay.diskUsedBytes), colors.textPrimary, false, s)
        // The placeholder appears only for an empty list; otherwise up to the first three events
        // are shown in list order, and WARN or ERR events use the warning colour.
        if (relay.events.isEmpty()) {
            HomeWidgets.label("No events yet", colors.textSecondary, false, s)
        }
        for (e in relay.events.take(3)) {
            HomeWidgets.label(formatTimestamp(e.timeMillis) + "  " + e.message, if (e.level == EventLevel.WARN || e.level == EventLevel.ERR) colors.warning else colors.textSecondary, false, s)
        }
        return Unit
    }
}

// The state title shown by the animated content: title style, centred.
class TitleLambda(private val colors: AppColors, private val kind: Int) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, title: Any?, session: Any?, changed: Any?): Any? {
        val s = session as ComposeSession
        val style = (s.consume(TypographyLocal.LOCAL) as TypeScale).title
        TextViews.text(title as String, null, colors.textPrimary, 0L, 0L, TextAlign(3), 0L, 0, false, 0, 0, style, s, 0, 0, 0)
        return Unit
    }
}

// The 196 dp ring around the orb: track, progress arc, a rotating segment while spinning, a glow that breathes.
class OrbAnimationLambda(
    private val state: RelayState,
    private val darkMode: Boolean,
    private val colors: AppColors,
    private val spinning: Boolean,
    private val breath: AnimatedFloat,
    private val rotation: AnimatedFloat,
    private val progress: State,
) : Function1<Any?, Unit> {
    override fun invoke(scope: Any?) {
        val area = scope as DrawArea
        // The stroke is 6 dp in pixels (density 2 gives 12 px), and the ring is inset by one
        // stroke on each side so the round-capped arcs stay inside the drawing area.
        val stroke = 6f * area.density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = stroke
            strokeCap = Paint.Cap.ROUND
        }
        val ring = RectF(stroke, stroke, area.width - stroke, area.height - stroke)
        val active = state != RelayState.OFF && state != RelayState.PREMIUM_REQUIRED
        if (active) {
            // The accent's alpha byte is cleared and replaced by 0x20 plus 0x30 times breath, so
            // breath 0 gives alpha 0x20 and breath 1 gives 0x50; the glow is drawn three strokes
            // wide before the track, so the track and arcs paint over it.
            paint.color = argb(colors.accent) and 0x00FFFFFF or ((0x20 + 0x30 * (breath.value as Float)).toInt() shl 24)
            paint.strokeWidth = stroke * 3
            area.canvas.drawArc(ring, 0f, 360f, false, paint)
            paint.strokeWidth = stroke
        }
        // The full-circle track comes next, then the progress arc starting at -90°, the top, and
        // sweeping clockwise: progress 0.25 gives a 90° arc.
        paint.color = argb(if (darkMode) colors.textSecondary else colors.mutedFill)
        area.canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = argb(colors.accent)
        area.canvas.drawArc(ring, -90f, 360f * (progress.value as Float), false, paint)
        if (spinning) {
            // A fixed 60° accent segment offset by rotation; rotation 90 starts it at 0°, the
            // right-hand side.
            area.canvas.drawArc(ring, (rotation.value as Float) - 90f, 60f, false, paint)
        }
    }
}

class ClickHandler(private val density: Density, private val onClick: Function0<*>, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        onClick.invoke()
    }
}

// The notification-permission result: relay runs whether or not it is granted.
class LaunchLambda(private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(granted: Any?) {}
}

// The launcher's registry key.
class SaveableInitLambda(private val kind: Int) : Function0<Any?> {
    /**
     * Each call returns a new random UUID string, so the key stays stable only while the caller
     * keeps the first value it got.
     */
    override fun invoke(): Any? = UUID.randomUUID().toString()
}

// Registers the launcher with the registry while the screen is shown; leaving unregisters it.
class PermissionLambda(
    private val holder: RecordHolder,
    private val registry: ResultRegistry,
    private val key: String,
    private val contract: Marker,
    private val onResult: ObservedState,
    private val kind: Int,
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?): Any? {
        // The callback is read from onResult only when a result arrives, not at registration, so
        // the result reaches the newest callback even if the screen recomposed in between.
        holder.launcher = registry.register(key, contract) { result -> (onResult.value as Function1<Any?, Any?>).invoke(result) }
        return DispatchTask(0, holder)
    }
}

class RelayStatusOrbUpdate(private val state: RelayState, private val progress: Float, private val onClick: Function0<*>, private val changed: Int) :
    Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, ignored: Any?): Any? {
        // changed or 1 sets bit 0 of Compose's changed flags, which forces the restarted body to
        // run instead of skipping; the Update classes below do the same for their own composables.
        RelayScreenKt.RelayStatusOrb(state, progress, onClick, session as ComposerImpl, changed or 1)
        return Unit
    }
}

class RelayScreenUpdate(private val actions: ScreenActions, private val changed: Int, private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, ignored: Any?): Any? {
        RelayScreenKt.RelayScreen(actions, session as ComposerImpl, changed or 1)
        return Unit
    }
}

class StepRowUpdate(private val label: String, private val status: StepStatus, private val detail: String?, private val changed: Int, private val kind: Int) :
    Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, ignored: Any?): Any? {
        // The captured label, status and detail go back unchanged, so a restart redraws the same
        // step row.
        RelayScreenKt.StepRow(label, status, detail, session as ComposerImpl, changed or 1)
        return Unit
    }
}

class DownloadWorkerUpdate(private val actions: ScreenActions, private val changed: Int, private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(session: Any?, ignored: Any?): Any? {
        RelayScreenKt.DownloadWorkerScreen(actions, session as ComposerImpl, changed or 1)
        return Unit
    }
}
