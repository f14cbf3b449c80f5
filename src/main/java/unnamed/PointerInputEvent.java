package unnamed;

import android.os.Build;
import android.view.MotionEvent;

import java.util.List;

/**
 * Built from pointer changes, with classification, button and meta state taken from the underlying
 * MotionEvent. Each of these is 0 when there is no event.
 */
public final class PointerInputEvent {
    public final int buttonState;
    public final InternalPointerEvent eventSource;
    public int eventType;
    public final List pointers;
    public final int classification;
    public final int metaState;

    public PointerInputEvent(List list, InternalPointerEvent secureStorage) {
        int eventClassification;
        MotionEvent currentEvent;
        this.pointers = list;
        this.eventSource = secureStorage;
        // getClassification exists from API 29, so older releases get 0.
        if (Build.VERSION.SDK_INT < 29 || (currentEvent = getCurrentEvent()) == null) {
            eventClassification = 0;
        } else {
            eventClassification = currentEvent.getClassification();
        }
        this.classification = eventClassification;
        MotionEvent currentEvent2 = getCurrentEvent();
        this.buttonState = currentEvent2 != null ? currentEvent2.getButtonState() : 0;
        MotionEvent currentEvent3 = getCurrentEvent();
        this.metaState = currentEvent3 != null ? currentEvent3.getMetaState() : 0;
        MotionEvent currentEvent4 = getCurrentEvent();
        int type;
        if (currentEvent4 == null) {
            // Without a motion event the type follows the first pointer that went up or down.
            List list2 = this.pointers;
            int size = list2.size();
            // Defaults to 3, the same type as a move, when no pointer went up or down. Each change
            // is tested for up before down.
            type = 3;
            for (int index = 0; index < size; index++) {
                PointerChange change = (PointerChange) list2.get(index);
                if (PointerChangeChecks.changedToUp(change)) {
                    type = 2;
                    break;
                }
                if (PointerChangeChecks.changedToDown(change)) {
                    type = 1;
                    break;
                }
            }
        } else {
            // DOWN and POINTER_DOWN map to 1, UP and POINTER_UP to 2, MOVE and HOVER_MOVE to 3.
            // HOVER_ENTER maps to 4, HOVER_EXIT to 5 and SCROLL to 6. Anything else, including
            // CANCEL, maps to 0.
            switch (currentEvent4.getActionMasked()) {
                case 0:
                case 5:
                    type = 1;
                    break;
                case 1:
                case 6:
                    type = 2;
                    break;
                case 2:
                case 7:
                    type = 3;
                    break;
                case 8:
                    type = 6;
                    break;
                case 9:
                    type = 4;
                    break;
                case 10:
                    type = 5;
                    break;
                default:
                    type = 0;
                    break;
            }
        }
        this.eventType = type;
    }

    /**
     * The MotionEvent sits two payload levels below the source. Returns null when there is no
     * source.
     */
    public final MotionEvent getCurrentEvent() {
        InternalPointerEvent secureStorage = this.eventSource;
        if (secureStorage != null) {
            return (MotionEvent) ((InternalPointerEvent) secureStorage.payload).payload;
        }
        return null;
    }
}
