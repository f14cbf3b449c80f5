package unnamed;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * A source object and the state flow read from it: the settings (source: their prefs) and the
 * Premium entitlement (source: the auth client).
 */
public final class SettingsStore {
    public Object source;
    public StateFlow state;
    public MutableStateFlow mutableState;

    public final AppSettings current() {
        return (AppSettings) state.getValue();
    }
}
