/*
 * Looks up values keyed by enum constants in a wrapped map; absent constants give null.
 */
package app.listeners;

import java.util.Map;

public class EnumValueMap<T> {

    public Map<Enum<?>, T> values;

    public EnumValueMap(Map<Enum<?>, T> values) {
        this.values = values;
    }

    public T getValue(Enum<?> type) {
        return values.get(type);
    }
}
