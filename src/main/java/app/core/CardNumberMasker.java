package app.core;

/**
 * Text checks and the card number mask: a card number keeps only its last four digits, as in
 * "************1111".
 */
public class CardNumberMasker {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    /**
     * Separators typed in the field (spaces) are dropped first. Null stays null.
     */
    public static String mask(String cardNumber) {
        if (cardNumber == null) {
            return null;
        }
        String digits = cardNumber.replaceAll("[^0-9]", "");
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            masked.append(i < digits.length() - 4 ? '*' : digits.charAt(i));
        }
        return masked.toString();
    }
}
