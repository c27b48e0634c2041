package org.fenberex.dialmyapp.phone;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What is known of the user's own number: the one set for the device and the ones guessed from
 * the SIM.
 */
public class AccountData {
    private final String ownNumber;
    private final Set<String> guessedNumbers = new LinkedHashSet<>();

    public AccountData(String ownNumber, Set<String> guessedNumbers) {
        this.ownNumber = ownNumber;
        this.guessedNumbers.addAll(guessedNumbers);
    }

    public Set<String> getGuessedNumbers() {
        return guessedNumbers;
    }

    public JSONObject toJson(boolean withGuessed) {
        JSONObject json = new JSONObject();
        try {
            json.put("number", ownNumber);
            if (withGuessed) {
                json.put("guessed", new org.json.JSONArray(guessedNumbers));
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
