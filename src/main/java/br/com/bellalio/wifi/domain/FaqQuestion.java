/*
 * Serializable FAQ entry: a numeric id with its question and answer texts.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;

public class FaqQuestion implements Serializable {
    public int id;
    public String question;
    public String answer;
}
