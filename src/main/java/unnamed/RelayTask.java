package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Coroutine body launched from the realtime channel. Kind 10, the only one, answers a PC's
 * pair_req through RelayManager.handlePairRequest.
 */
public final class RelayTask implements Function2<Object, Continuation<? super Unit>, Object> {
    private final RelayManager manager;
    private final String from;
    private final JSONObject body;

    public RelayTask(RelayManager manager, String from, JSONObject body, Continuation completion, int kind) {
        this.manager = manager;
        this.from = from;
        this.body = body;
    }

    @Override
    public Object invoke(Object scope, Continuation<? super Unit> continuation) {
        return manager.handlePairRequest(from, body, continuation);
    }
}
