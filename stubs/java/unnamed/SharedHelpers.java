// Stands in for androidx-lifecycle's JvmViewModelProviders (plain no-arg view-model creation), and the field composable ComposableFieldsWrapper replays.
package unnamed;

import kotlin.jvm.functions.Function1;

public final class SharedHelpers {
    // The field's text, then its content; the group recomposes through ComposableFieldsWrapper.
    public static void fieldContent(Object value, LabelText label, Function1 onChange, ShapeSpec shape, String text, Function1 onValueChange,
            ComposableContent content, UiComposer composer, int changed, int defaults) {
        ComposerImpl session = (ComposerImpl) composer;
        session.startRestartGroup(-1233);
        TextViews.text(text, null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, session, 0, 0, 0);
        content.invoke(session, 0);
        RestartScope scope = session.endRestartGroup();
        if (scope != null) {
            scope.block = new ComposableFieldsWrapper(value, label, onChange, shape, text, onValueChange, content, changed, defaults);
        }
    }

    public static ViewModelBase instantiate(Class modelClass) {
        try {
            return (ViewModelBase) modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
