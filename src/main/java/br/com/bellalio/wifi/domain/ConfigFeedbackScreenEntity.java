/*
 * Joins two parallel lists into an ordered map for the rating screen.
 */
package br.com.bellalio.wifi.domain;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConfigFeedbackScreenEntity {
    public List<String> keys;
    public List<String> values;

    /**
     * Stops at the shorter list, so keys [a, b, c] with values [x, y] give {a=x, b=y}. A repeated
     * key keeps its first position but takes the later value. Both lists must be non-null.
     */
    public Map<String, String> getRatingScreenConfig() {
        Map<String, String> ratingScreenConfig = new LinkedHashMap<>();

        int keysSize = this.keys.size();
        int listValuesSize = this.values.size();

        for (int i = 0; i < keysSize; ++i) {
            if (i >= listValuesSize) {
                break;
            }

            ratingScreenConfig.put(this.keys.get(i), this.values.get(i));
        }

        return ratingScreenConfig;
    }
}
