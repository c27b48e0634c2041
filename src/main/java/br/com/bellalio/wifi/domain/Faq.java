/*
 * Serializable FAQ list with an etag. The no-argument constructor leaves both fields null, and
 * getItems returns the list field itself.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;
import java.util.List;

public class Faq implements Serializable {
    public List<FaqQuestion> faq;
    public String etag;

    public Faq(List<FaqQuestion> faq) {
        this.faq = faq;
    }

    public Faq() {}

    public List<FaqQuestion> getItems() {
        return faq;
    }
}
