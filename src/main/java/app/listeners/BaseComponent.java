package app.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of views, models and services: keeps listeners per event type and dispatches events to
 * them, ActionListener.invoke() without data and ValueListener.accept(value) with it.
 */
public abstract class BaseComponent {

    public final Map<Enum<?>, List<Listener>> listeners = new HashMap<>();

    public void addListener(Listener listener, Enum<?> type) {
        List<Listener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    public void addListener(ActionListener listener, Enum<?> type) {
        addListener((Listener) listener, type);
    }

    public <T> void addListener(ValueListener<T> listener, Enum<?> type) {
        addListener((Listener) listener, type);
    }

    public void removeListener(Listener listener, Enum<?> type) {
        List<Listener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void removeListener(Listener listener) {
        for (List<Listener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void notifyListeners(Enum<?> type) {
        dispatch(type, null);
    }

    public void notifyListeners(Enum<?> type, Object value) {
        dispatch(type, value);
    }

    public void notifyListener(Enum<?> type) {
        notifyListeners(type);
    }

    public void notifyListener(Enum<?> type, Object value) {
        notifyListeners(type, value);
    }

    public void notifyListenersWithData(Enum<?> type, Object value) {
        notifyListeners(type, value);
    }

    public void fireListener(Enum<?> type) {
        notifyListeners(type);
    }

    public void fireListener(Enum<?> type, Object value) {
        notifyListeners(type, value);
    }

    public void fireEvent(Enum<?> type) {
        notifyListeners(type);
    }

    public void fireEventWithData(Enum<?> type, Object value) {
        notifyListeners(type, value);
    }

    /**
     * A copy of the list is walked, so a listener may add or remove listeners while it runs.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void dispatch(Enum<?> type, Object value) {
        List<Listener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        for (Listener listener : new ArrayList<>(list)) {
            if (listener instanceof ValueListener) {
                ((ValueListener) listener).accept(value);
            } else if (listener instanceof ActionListener) {
                ((ActionListener) listener).invoke();
            }
        }
    }
}
