/*
 * Fills character masks and reduces text to plain ASCII letters and digits.
 */
package app.core;

import java.text.Normalizer;

public class MaskFormatter {

    public static String fillTemplate(String template, String value) {
        char[] chars = template.toCharArray();
        String out = "";
        int j = 0;
        for (char c : chars) {
            if (c == '#') {
                try {
                    // When value runs out, charAt throws and the output built so far is returned,
                    // dropping the rest of the template: template ###.###-## with value 12345
                    // gives 123.45.
                    out += value.charAt(j);
                    j++;
                } catch (Exception e) {
                    return out;
                }
            } else if(c == '$') {
                out += " ";
            } else {
                out += c;
            }
        }
        return out;
    }

    public static String normalizeToAscii(String text) {
        String nfdNormalizedString = Normalizer.normalize(text, Normalizer.Form.NFD);
        // NFD splits accented letters into a base letter plus a combining mark, so São Paulo-1
        // becomes SaoPaulo1.
        return nfdNormalizedString.replaceAll("[^\\p{ASCII}]", "").replaceAll("[^0-9A-Za-z]", "");
    }

    public static String toAlphanumericId(String text) {
        text = MaskFormatter.normalizeToAscii(text);
        return text;
    }
}
