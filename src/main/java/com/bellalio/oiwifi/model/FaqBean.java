package com.bellalio.oiwifi.model;

import org.json.JSONObject;

/**
 * One question of the FAQ file (R.raw.faqs): {"question": "...", "answer": "..."}.
 */
public class FaqBean {

    public String question;
    public String answer;

    public FaqBean(JSONObject json) {
        question = json.optString("question");
        answer = json.optString("answer");
    }
}
