/*
 * Flattens a list of KeyValueData into a map from key to value, keeping list order.
 */
package br.com.bellalio.platypus.data.model.remote;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SegmentationProfileKt {
    @NotNull
    public static final Map<String, String> getUserProfileMap(@NotNull List<KeyValueData> profile) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        for (KeyValueData keyValueData : profile) {
            // A repeated key keeps its first position but takes the last value; an empty list
            // gives an empty map.
            linkedHashMap.put(keyValueData.getKey(), keyValueData.getValue());
        }
        return linkedHashMap;
    }
}
