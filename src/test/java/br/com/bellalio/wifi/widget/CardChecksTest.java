package br.com.bellalio.wifi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import app.core.ExpiryDateValidator;
import br.com.bellalio.wifi.account.domain.model.CreditCard;

/** The card form of the pass payment: brand, number, expiry and CVV as the user types them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardChecksTest {

    private CreditCardView card;
    private Boolean frontValid;
    private Boolean cvvValid;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        card = new CreditCardView(activity);
        card.setOnFrontPreparedListener(valid -> frontValid = valid);
        card.setOnBackPreparedListener(valid -> cvvValid = valid);
    }

    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    private String nextYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1).substring(2);
    }

    @Test
    public void aFilledVisaCardIsReadyToPay() {
        type(card.nameField, "joao silva");
        type(card.numberField, "4111111111111111");
        type(card.expirationField, "12" + nextYear());
        type(card.cvvField, "123");

        assertEquals("4111 1111 1111 1111", card.numberField.getText().toString());
        assertTrue(frontValid);
        assertTrue(cvvValid);
        CreditCard creditCard = card.getCreditCard();
        assertEquals(CreditCard.Type.VISA, creditCard.type);
        assertEquals("JOAO SILVA", creditCard.name);
        assertTrue(ExpiryDateValidator.isValidExpiry(creditCard.expirationDate));
    }

    @Test
    public void anUnknownBrandShortNumberAndShortCvvAreRefused() {
        type(card.nameField, "joao silva");
        type(card.numberField, "6011");
        type(card.expirationField, "12" + nextYear());
        assertNull(card.getCreditCard().type);
        assertFalse(frontValid);

        type(card.cvvField, "12");
        assertFalse(cvvValid);
    }

    @Test
    public void anElevenDigitNumberIsRefusedDespiteItsSpacing() {
        type(card.nameField, "joao silva");
        type(card.expirationField, "12" + nextYear());
        type(card.numberField, "41111111111");

        assertEquals("4111 1111 111", card.numberField.getText().toString());
        assertFalse(frontValid);
    }

    @Test
    public void aPastYearOrAMonthOutOfRangeIsRefused() {
        assertFalse(ExpiryDateValidator.isValidExpiry("12/2019"));
        assertFalse(ExpiryDateValidator.isValidExpiry("13/2099"));
        assertFalse(ExpiryDateValidator.isValidExpiry("00/2099"));
        assertFalse(ExpiryDateValidator.isValidExpiry(""));
    }
}
