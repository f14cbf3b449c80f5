/*
 * Runs the bodies of twenty-seven suspend blocks from one continuation class, chosen by id, so one
 * object type can serve many call sites. invoke calls create to get a fresh instance for this
 * start, with the first argument stored in target for ids that take a receiver, then runs
 * invokeSuspend with Unit. invokeSuspend switches on id and then on state: each body writes its
 * next state before a suspending call and returns COROUTINE_SUSPENDED when that call suspends, so
 * the next invokeSuspend resumes in the matching branch. The bodies cover flow collection,
 * frame-clock loops, popup repositioning, cursor blinking, link sign-in, channel receiving,
 * mouse-wheel and fling dispatch, a fade-out and clearing a view's composition-context tag. Across
 * suspensions an instance carries progress only in state and in target, which ids 3, 4, 13 and 14
 * overwrite with values they read back after resuming.
 */
package unnamed

import android.net.Uri
import android.view.View
import android.view.textclassifier.TextClassifier
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/** Bodies of several suspend lambdas sharing one class; [id] picks the body. */
class SuspendBlock : uj1, Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the block body. 0 means not yet started. Each suspension stores the next
     * value here before the suspending call, so the following invokeSuspend call enters the
     * matching branch.
     * Any value a block does not handle reaches the error branch.
     */
    @JvmField
    var state: Int = 0

    /**
     * Selects the body in both create and invokeSuspend. Ids 0 to 25 each have their own branch;
     * create turns any other id into 26, which runs the else branch of invokeSuspend.
     */
    @JvmField
    val id: Int

    /** First captured value, or the lambda's receiver for blocks created with one captured value. */
    @JvmField
    var target: Any?

    @JvmField
    val captured: Any?

    constructor(target: Any?, captured: Any?, completion: Continuation<Any?>?, id: Int) : super(2, completion) {
        // Both values are kept as given; create copies them into every fresh instance, so one
        // block object can be started any number of times, each run with its own state.
        this.id = id
        this.target = target
        this.captured = captured
    }

    /**
     * Leaves target null. The ids that use this constructor in create fill it with the receiver right
     * after creation.
     */
    constructor(captured: Any?, completion: Continuation<Any?>?, id: Int) : super(2, completion) {
        // Only ids 3, 4, 12, 13, 14, 18, 19 and 24 are built this way. Every one of them except 12
        // casts target on entry, so create's assignment has to happen before invokeSuspend runs.
        this.id = id
        this.target = null
        this.captured = captured
    }

    /**
     * Each start gets a new instance, so state begins at 0 and two runs of the same block never
     * share progress. value is invoke's first argument; only the ids built with the single-value
     * constructor keep it, in target, while the rest copy this instance's target and ignore value.
     */
    override fun create(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        // Example: an instance with id 40 yields a copy with id 26, not 40, so the copy and any
        // later copies run the else branch of invokeSuspend.
        return when (id) {
            0 -> SuspendBlock(target, captured, completion, id)
            1 -> SuspendBlock(target, captured, completion, id)
            2 -> SuspendBlock(target, captured, completion, id)
            3 -> SuspendBlock(captured, completion, id).also { it.target = value }
            4 -> SuspendBlock(captured, completion, id).also { it.target = value }
            5 -> SuspendBlock(target, captured, completion, id)
            6 -> SuspendBlock(target, captured, completion, id)
            7 -> SuspendBlock(target, captured, completion, id)
            8 -> SuspendBlock(target, captured, completion, id)
            9 -> SuspendBlock(target, captured, completion, id)
            10 -> SuspendBlock(target, captured, completion, id)
            11 -> SuspendBlock(target, captured, completion, id)
            12 -> SuspendBlock(captured, completion, id).also { it.target = value }
            13 -> SuspendBlock(captured, completion, id).also { it.target = value }
            14 -> SuspendBlock(captured, completion, id).also { it.target = value }
            15 -> SuspendBlock(target, captured, completion, id)
            16 -> SuspendBlock(target, captured, completion, id)
            17 -> SuspendBlock(target, captured, completion, id)
            18 -> SuspendBlock(captured, completion, id).also { it.target = value }
            19 -> SuspendBlock(captured, completion, id).also { it.target = value }
            20 -> SuspendBlock(target, captured, completion, id)
            21 -> SuspendBlock(target, captured, completion, id)
            22 -> SuspendBlock(target, captured, completion, id)
            23 -> SuspendBlock(target, captured, completion, id)
            24 -> SuspendBlock(captured, completion, id).also { it.target = value }
            25 -> SuspendBlock(target, captured, completion, id)
            else -> SuspendBlock(target, captured, completion, 26)
        }
    }

    /**
     * Runs the block chosen by id as a resumable state machine. Returning the COROUTINE_SUSPENDED
     * marker means invokeSuspend will be called again with the result of the call that suspended.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Any?): Any? {
        // Read once here; the frame-clock lookups in ids 2 and 4 and the t2.K check in id 4 use
        // this context.
        val context: CoroutineContext = this.context
        val unit: Any? = Unit
        // Each suspending call's return value is compared with this marker by identity (===),
        // which separates a real suspension from a result that came back at once.
        val suspended: Any? = COROUTINE_SUSPENDED
        when (id) {
            // Collects target as a Flow into captured and ends with Unit once collection finishes.
            // Id 1 repeats this body line for line.
            0 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val source = target as Flow<Any?>
                        val collector = captured as FlowCollector<Any?>
                        // state is written before the call so that, if it suspends, the resumption
                        // enters branch 1 instead of starting the collection a second time.
                        state = 1
                        if (source.b(collector, this) === suspended) return suspended
                    }
                    // Entered on resumption after the collect call suspended; result is passed to
                    // of0.x, and the body then returns Unit.
                    1 -> of0.x(result)
                    else -> {
                        // Reached for any state other than 0 and 1; the block returns null after
                        // calling qg.n.
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            1 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val source = target as Flow<Any?>
                        val collector = captured as FlowCollector<Any?>
                        state = 1
                        if (source.b(collector, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Waits one frame with a callback built from kb(16). Then, if (target as u6).i()
            // returns a flow, it collects that flow as a SharedFlow into a q6 collector wrapping
            // captured.
            2 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val frameBlock = kb(16)
                        state = 1
                        if (ye0.monotonicFrameClock(context).withFrameNanos(r50(frameBlock, 1), this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    // State 2 is set only before the SharedFlow collect; resuming there calls
                    // qg.m() and returns null.
                    2 -> {
                        of0.x(result)
                        qg.m()
                        return null
                    }
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // A null flow ends the block with Unit right after the frame wait.
                val flow = (target as u6).i() ?: return unit
                val collector = q6(0, captured as nb0)
                state = 2
                (flow as SharedFlow<Any?>).b(collector, this)
                // A SharedFlow collection does not complete normally, so the body returns the
                // suspended marker without testing what the collect call returned.
                return suspended
            }
            // Stores an input session on the owner's service, then stays suspended on a hand-built
            // cancellable continuation until that continuation is resumed or cancelled. Resuming
            // calls qg.m() and returns null.
            3 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val scope = target as ob0
                        val owner = captured as o7
                        // target is rewritten with the same scope so that it is still there if the
                        // block resumes.
                        target = scope
                        state = 1
                        // The continuation wraps this block's intercepted continuation, so
                        // resuming it enters invokeSuspend again at state 1.
                        val continuation = vh(1, this.intercepted())
                        continuation.initCancellability()
                        val holder = owner.service
                        val entry = holder.input
                        // startInput runs before the registration is stored in holder.session, so
                        // the stored registration always refers to an entry that has already been
                        // started.
                        entry.startInput()
                        val registration = zn1(holder, entry)
                        holder.session.set(registration)
                        // The handler is registered after the session is stored, so any
                        // cancellation it sees follows the set call above.
                        continuation.invokeOnCancellation(b5(3, scope, owner))
                        // Only the suspended marker leaves the block waiting; any other value goes
                        // straight on to qg.m() and null.
                        if (continuation.t() === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                qg.m()
                return null
            }
            // While ed0.E(scope) holds, waits one frame at a time and moves the captured popup
            // after each frame. If the context holds a t2.K element, the block calls qg.d() and
            // returns null instead of waiting.
            4 -> {
                val scope: CoroutineScope
                when (state) {
                    0 -> {
                        of0.x(result)
                        scope = target as CoroutineScope
                        // If ed0.E(scope) is false at the start, the block ends with Unit without
                        // touching the popup.
                        if (!ed0.E(scope)) return unit
                        val frameCallback = b4.l
                        target = scope
                        state = 1
                        // Checked before every frame wait, so a context holding t2.K never reaches
                        // the frame clock.
                        if (context[t2.K] != null) {
                            qg.d()
                            return null
                        }
                        if (ye0.monotonicFrameClock(context).withFrameNanos(frameCallback, this) === suspended) return suspended
                    }
                    1 -> {
                        // The scope is read back from target because the local set in state 0 does
                        // not survive the suspension.
                        scope = target as CoroutineScope
                        of0.x(result)
                    }
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Each frame, re-position the popup if its anchor moved on screen.
                do {
                    val popup = captured as PopupLayout
                    // locationOnScreen is a reused array: it holds the last position seen,
                    // getLocationOnScreen overwrites it in place, and the old and new values are
                    // compared. Example: a stored (100, 200) and a new (100, 240) differ in y, so
                    // updatePosition runs.
                    val location = popup.locationOnScreen
                    // While the popup is detached, the stored location is left as it is and no
                    // repositioning happens.
                    if (popup.isAttachedToWindow) {
                        val oldX = location[0]
                        val oldY = location[1]
                        popup.composeView.getLocationOnScreen(location)
                        if (oldX != location[0] || oldY != location[1]) {
                            popup.updatePosition()
                        }
                    }
                    if (!ed0.E(scope)) return unit
                    val frameCallback = b4.l
                    target = scope
                    state = 1
                    if (context[t2.K] != null) {
                        qg.d()
                        return null
                    }
                } while (ye0.monotonicFrameClock(context).withFrameNanos(frameCallback, this) !== suspended)
                // The loop ends only when a frame wait suspends, and that suspension is handed to
                // the caller; the next frame resumes in state 1 and enters the loop again.
                return suspended
            }
            // Passes target and captured to jf.I and ends with Unit once that call completes.
            5 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val source = target as fg
                        val destination = captured as rd
                        state = 1
                        if (jf.I(source, destination, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Animates owner.offset back to 0, then sets the flag in owner.c.f to false and runs
            // captured. Both steps run only after the animation has returned, whether it returned
            // at once or on resumption.
            6 -> {
                // Read before the state switch because the code after the animation needs owner on
                // both the direct path and the resumed path.
                val owner = target as wn
                when (state) {
                    0 -> {
                        of0.x(result)
                        val animatable = owner.offset
                        state = 1
                        // animateBy takes a relative amount, so subtracting the current value
                        // reaches 0. Example: a value of 120 gives animateBy(-120).
                        if (animatable.animateBy(0.0f - animatable.value, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                (owner.c.f as ay0).value = false
                (captured as Runnable).run()
                return unit
            }
            // Builds a t6 from the scope, vk1.a and an hr handler wrapping captured, passes it to
            // ed0.p and ends with Unit once that call finishes.
            7 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val scope = target as l11
                        val handler = hr(captured as jn1, 1)
                        state = 1
                        val element = vk1.a
                        if (ed0.p(t6(scope, element, handler, null, 11), this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Cancels the previous job held in target, if there is one, and waits on its B, then
            // blinks the cursor. Starting from state 0 with animate true, alpha goes to 1, a 500
            // ms wait in state 3, alpha 0, a wait in state 4, alpha 1 again, one full cycle every
            // 1000 ms.
            8 -> {
                val blink = captured as CursorAnimationState
                // current keeps the state on entry, so the second switch knows where the block
                // resumed even after the first switch writes state = 1.
                val current = state
                when (current) {
                    0 -> {
                        of0.x(result)
                        // A null job skips the cancel and the wait; state stays 0, which the
                        // second switch handles the same as 1.
                        val job = target as Job?
                        if (job != null) {
                            state = 1
                            job.cancel(null)
                            if (job.B(this) === suspended) return suspended
                        }
                    }
                    1 -> of0.x(result)
                    // States 2, 3 and 4 belong to the blink phase and are handled only in the
                    // second switch.
                    2, 3, 4 -> {}
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Any exception from here on, cancellation included, passes through the catch
                // below before it is rethrown.
                try {
                    val waitVisible: Boolean
                    when (current) {
                        0, 1 -> {
                            blink.cursorAlpha.setFloatValue(1.0f)
                            // While blink.animate is false, the block parks in state 2. Resuming from
                            // state 2 never continues; it throws.
                            if (!blink.animate) {
                                state = 2
                                jm0.c(this)
                                return suspended
                            }
                            // Here the cursor is shown and the first 500 ms visible wait has not
                            // yet happened.
                            waitVisible = true
                        }
                        2 -> {
                            of0.x(result)
                            throw nl()
                        }
                        // Resumed after the visible wait, so the loop starts by hiding the cursor.
                        3 -> {
                            of0.x(result)
                            waitVisible = false
                        }
                        else -> {
                            // State 4 resumes after the hidden wait; alpha goes back to 1 and the
                            // visible wait follows.
                            of0.x(result)
                            blink.cursorAlpha.setFloatValue(1.0f)
                            waitVisible = true
                        }
                    }
                    if (waitVisible) {
                        state = 3
                        if (jm0.j(500L, this) === suspended) return suspended
                    }
                    // Toggle visibility every 500 ms.
                    do {
                        blink.cursorAlpha.setFloatValue(0.0f)
                        // State 4 marks the hidden wait and state 3 the visible one, so a
                        // resumption sets the alpha that comes next.
                        state = 4
                        if (jm0.j(500L, this) === suspended) return suspended
                        blink.cursorAlpha.setFloatValue(1.0f)
                        state = 3
                    } while (jm0.j(500L, this) !== suspended)
                    return suspended
                } catch (e: Throwable) {
                    // When blinking stops through cancellation or failure, the cursor is left
                    // hidden.
                    blink.cursorAlpha.setFloatValue(0.0f)
                    throw e
                }
            }
            // Collects target as a Flow into a y20 collector wrapping captured, then ends with
            // Unit.
            9 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val flow = target as Flow<Any?>
                        val collector = y20(captured as q21, 1)
                        state = 1
                        if (flow.b(collector, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Calls br1.m with the scope in target and an rh0 block built from captured, then ends
            // with Unit.
            10 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val scope = target as l11
                        val block = rh0(captured as yt, null, 0)
                        state = 1
                        if (br1.m(scope, block, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Hands the source, the block and this continuation to w01.a and returns the suspended
            // marker whatever that call gives back. Resuming in state 1 calls qg.m() and returns
            // null.
            11 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val source = target as li0
                        val block = captured as t6
                        state = 1
                        w01.a(source, block, this)
                        return suspended
                    }
                    1 -> {
                        of0.x(result)
                        qg.m()
                    }
                    else -> qg.n("call to 'resume' before 'invoke' with coroutine")
                }
                // Every state other than 0 ends here with null; states other than 1 call qg.n
                // first.
                return null
            }
            // Passes the captured Uri to the account client's handleLink. It then shows "Signed
            // in" if a current user exists after a success, or the error's message, or a fallback
            // text, if a failure was caught.
            12 -> {
                val outcome: Any? = when (state) {
                    0 -> {
                        of0.x(result)
                        val uri = captured as Uri
                        try {
                            // The client is looked up inside the try, so a failure to get it is
                            // caught the same way as a failure of handleLink.
                            val client: AccountClient = Accounts.client()
                            // target is cleared because nothing needs to carry across this
                            // suspension.
                            target = null
                            state = 1
                            if (client.handleLink(uri, this) === suspended) return suspended
                            unit
                        } catch (e: Throwable) {
                            // A caught failure becomes a c71 outcome, which is reported through
                            // the notice below rather than rethrown.
                            c71(e)
                        }
                    }
                    1 -> {
                        try {
                            of0.x(result)
                            unit
                        } catch (e: Throwable) {
                            c71(e)
                        }
                    }
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // A success with no current user shows nothing; a c71 outcome skips the success
                // check altogether.
                if (outcome !is c71) {
                    if ((Accounts.client().currentUser as StateFlow<*>).value != null) {
                        Notices.show("Signed in")
                    }
                }
                // A non-null error from d71.exceptionOrNull shows its message; when that message
                // is null, the fallback text is shown instead.
                val error = d71.exceptionOrNull(outcome)
                if (error != null) {
                    val message = error.message
                    Notices.show(message ?: "Sign-in failed")
                }
                return unit
            }
            13 -> {
                val job: Job
                var received: Any? = null
                when (state) {
                    0 -> {
                        of0.x(result)
                        // The job is started before waiting and stored in target, so the
                        // resumption can reach it. job.cancel(null) runs on every exit path: normal
                        // return, a failure before suspending and a failure on resumption.
                        job = xs.u(target as CoroutineScope, null, kp(2, null), 3)
                        try {
                            val source = captured as ReceiveChannel<Any?>
                            target = job
                            state = 1
                            // If the receive returns without suspending, received already holds
                            // the element and the body goes on to the final cancel.
                            received = source.l(this)
                            if (received === suspended) return suspended
                        } catch (e: Throwable) {
                            job.cancel(null)
                            throw e
                        }
                    }
                    1 -> {
                        // The job stored before suspending is read back from target.
                        job = target as Job
                        try {
                            of0.x(result)
                            received = result
                        } catch (e: Throwable) {
                            job.cancel(null)
                            throw e
                        }
                    }
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                job.cancel(null)
                // The element received from the channel is the block's result, returned only after
                // the side job has been cancelled.
                return received
            }
            // Receives mouse-wheel events from gesture.channel one at a time and dispatches each
            // one, until ed0.D on the scope's context turns false.
            14 -> {
                val gesture = captured as MouseWheelScrollingLogic
                val scope: CoroutineScope
                var received: Any? = null
                // hasValue tells the loop whether received already holds an event; that is true
                // only after resuming from the receive in state 1.
                var hasValue: Boolean
                when (state) {
                    0 -> {
                        of0.x(result)
                        scope = target as CoroutineScope
                        hasValue = false
                    }
                    1 -> {
                        scope = target as CoroutineScope
                        try {
                            of0.x(result)
                        } catch (e: Throwable) {
                            // gesture.receivingJob is reset to null on every exit except
                            // suspension: a failure on resumption, a failure inside the loop, and
                            // the normal end when ed0.D(scope.coroutineContext) turns false.
                            gesture.receivingJob = null
                            throw e
                        }
                        received = result
                        hasValue = true
                    }
                    2 -> {
                        scope = target as CoroutineScope
                        try {
                            of0.x(result)
                        } catch (e: Throwable) {
                            gesture.receivingJob = null
                            throw e
                        }
                        // After a dispatch resumes, the loop returns to receiving the next event.
                        hasValue = false
                    }
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                try {
                    while (true) {
                        if (!hasValue) {
                            // This is checked only before each receive, so an event already
                            // received is still dispatched.
                            if (!ed0.D(scope.coroutineContext)) break
                            val channel = gesture.channel as Channel<Any?>
                            target = scope
                            state = 1
                            received = channel.l(this)
                            if (received === suspended) return suspended
                        }
                        val event = received as ao0
                        // Both values come from gesture.density through yu.z and are recomputed
                        // for each event, so a change in density takes effect from the next event.
                        val large = (gesture.density as yu).z(6.0f)
                        val small = (gesture.density as yu).z(1.0f)
                        val scrollState = gesture.scrollingLogic as lb1
                        target = scope
                        state = 2
                        // state 2 is set before the dispatch, so a resumption skips the receive
                        // and goes back to the top of the loop.
                        if (MouseWheelScrollingLogic.dispatchMouseWheelScroll(gesture, scrollState, event, large, small, this) === suspended) return suspended
                        hasValue = false
                    }
                } catch (e: Throwable) {
                    gesture.receivingJob = null
                    throw e
                }
                // The normal end, reached once the loop breaks, clears receivingJob the same way
                // the failure paths do.
                gesture.receivingJob = null
                return unit
            }
            // Runs the captured block through scrollState.f with op0.UserInput and ends with Unit
            // when it completes.
            15 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val scrollState = target as lb1
                        val block = captured as Function2<Any?, Any?, Any?>
                        state = 1
                        if (scrollState.f(op0.UserInput, block, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Calls captured with the TextClassifier in target and returns whatever it gives, the
            // suspended marker included. A null classifier leaves state at 0 and makes the result
            // null.
            16 -> {
                var value: Any? = null
                when (state) {
                    0 -> {
                        of0.x(result)
                        val classifier = target as TextClassifier?
                        if (classifier != null) {
                            val block = captured as Function2<Any?, Any?, Any?>
                            state = 1
                            value = block.invoke(classifier, this)
                        }
                    }
                    1 -> {
                        of0.x(result)
                        // On resumption, the resumed value becomes the block's result.
                        value = result
                    }
                    else -> qg.n("call to 'resume' before 'invoke' with coroutine")
                }
                return value
            }
            // Runs a q8 block built from the text and source through xs.M with Dispatchers.IO and
            // returns its result directly. If that result is the suspended marker, the value
            // resumed in state 1 is returned later.
            17 -> {
                var value: Any? = null
                when (state) {
                    0 -> {
                        of0.x(result)
                        val dispatcher = Dispatchers.IO
                        val text = target as String
                        val source = captured as vl0
                        val block = q8(16, text, source)
                        state = 1
                        value = xs.M(dispatcher, qs(block, null, 1), this)
                    }
                    1 -> {
                        of0.x(result)
                        value = result
                    }
                    else -> qg.n("call to 'resume' before 'invoke' with coroutine")
                }
                return value
            }
            // Invokes the captured block with the scope as its first argument and ends with Unit
            // when it completes.
            18 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val scope = target as CoroutineScope
                        val block = captured as Function2<Any?, Any?, Any?>
                        state = 1
                        if (block.invoke(scope, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Collects the owner's interaction flow into a kw collector built from the owner, the
            // scope and false, then ends with Unit.
            19 -> {
                val owner = captured as c8
                when (state) {
                    0 -> {
                        of0.x(result)
                        val scope = target as CoroutineScope
                        val flow = owner.interactionSource.interactions()
                        val collector = kw(3, owner, scope, false)
                        state = 1
                        if (flow.b(collector, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Ends a scroll by passing the offset's velocity, flipped when reverseDirection is
            // set, to onScrollStopped.
            20 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val offset = target as ix
                        var factor = 1.0f
                        // When offset.reverseDirection is set, both components are negated. For
                        // example, halves (3.0f, -4.0f) become (-3.0f, 4.0f).
                        if (offset.reverseDirection) {
                            factor = -1.0f
                        }
                        val scrollState = (captured as ScrollableNode).scrollingLogic
                        // velocity packs x into the high 32 bits and y into the low 32 bits, each
                        // as raw float bits.
                        val packed = offset.velocity
                        // Scale both packed float halves by the factor.
                        val x = Float.fromBits((packed shr 32).toInt()) * factor
                        val y = Float.fromBits((packed and 0xffffffffL).toInt()) * factor
                        // Masking y's bits to 32 keeps the sign extension of a negative y from
                        // overwriting x in the high half.
                        val scaled = (x.toRawBits().toLong() shl 32) or
                            (y.toRawBits().toLong() and 0xffffffffL)
                        state = 1
                        if (scrollState.onScrollStopped(scaled, false, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Collects the flow returned by (target as sc0).a() into a q6 collector wrapping
            // captured, then ends with Unit.
            21 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val flow = (target as sc0).a()
                        val collector = q6(1, captured as ug1)
                        state = 1
                        if (flow.b(collector, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Animates the state layer's alpha to 0 with the captured spec and ends with Unit when
            // the animation returns.
            22 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val animatable = (target as StateLayer).animatedAlpha as Animatable
                        val spec = captured as ya
                        state = 1
                        if (Animatable.animateTo(animatable, 0.0f, spec, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Waits on job.B for the job in target, then calls d on captured. State 2 marks this
            // second wait, and resuming from it returns Unit directly.
            23 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val job = target as Job
                        state = 1
                        if (job.B(this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    2 -> {
                        of0.x(result)
                        return unit
                    }
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val next = captured as g21
                state = 2
                // If d does not suspend, the block returns Unit at once.
                if (next.d(this) !== suspended) return unit
                return suspended
            }
            // Passes the single value in target to the captured collector's a and ends with Unit.
            24 -> {
                when (state) {
                    0 -> {
                        of0.x(result)
                        val value = target
                        val collector = captured as FlowCollector<Any?>
                        state = 1
                        if (collector.a(value, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                return unit
            }
            // Waits through xw1.s on the recomposer's currentState. Then, on success or failure
            // alike, it removes the view's composition-context tag, but only if that tag still
            // refers to this recomposer.
            25 -> {
                val recomposer = target as Recomposer
                val view = captured as View
                when (state) {
                    0 -> {
                        of0.x(result)
                        try {
                            state = 1
                            if (xw1.s(recomposer.currentState, j41(2, null, 0), this) === suspended) return suspended
                        } catch (e: Throwable) {
                            // The identity check leaves the tag alone if it now refers to a
                            // different recomposer.
                            if (jw1.getCompositionContext(view) === recomposer) {
                                view.setTag(com.lanvivex.rivet.android.R.id.androidx_compose_ui_view_composition_context, null)
                            }
                            throw e
                        }
                    }
                    1 -> {
                        try {
                            of0.x(result)
                        } catch (e: Throwable) {
                            if (jw1.getCompositionContext(view) === recomposer) {
                                view.setTag(com.lanvivex.rivet.android.R.id.androidx_compose_ui_view_composition_context, null)
                            }
                            throw e
                        }
                    }
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                if (jw1.getCompositionContext(view) === recomposer) {
                    view.setTag(com.lanvivex.rivet.android.R.id.androidx_compose_ui_view_composition_context, null)
                }
                return unit
            }
            else -> {
                // Collects target as a Flow into a q6 collector wrapping captured, then calls
                // qg.m() and returns null.
                when (state) {
                    0 -> {
                        of0.x(result)
                        val flow = target as Flow<Any?>
                        val collector = q6(2, captured as sn0)
                        state = 1
                        if (flow.b(collector, this) === suspended) return suspended
                    }
                    1 -> of0.x(result)
                    else -> {
                        qg.n("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                qg.m()
                return null
            }
        }
    }

    /**
     * Ids 3, 8 and 11, and any id outside 0..25, always report COROUTINE_SUSPENDED to the caller,
     * whatever invokeSuspend returned. Ids 0..25 otherwise return its result directly.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        return when (id) {
            // create gets p1 as the value and p2 as the completion, so ids that take a receiver
            // find p1 in target.
            3, 8, 11 -> {
                (create(p2 as Continuation<Any?>?, p1) as SuspendBlock).invokeSuspend(unit)
                COROUTINE_SUSPENDED
            }
            in 0..25 -> (create(p2 as Continuation<Any?>?, p1) as SuspendBlock).invokeSuspend(unit)
            else -> {
                (create(p2 as Continuation<Any?>?, p1) as SuspendBlock).invokeSuspend(unit)
                COROUTINE_SUSPENDED
            }
        }
    }
}
