/*
 * Shows one purchasable pass option. All three constructors inflate the same layout and cache its
 * duration, price and special-offer text views. Setters then fill those views, with the price
 * formatted through CurrencyFormatter.
 */
package br.com.bellalio.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.bellalio.oiwifi.R;

import app.core.CurrencyFormatter;

public class TypeOfPassView extends FrameLayout {

    public TextView amountTimeText;
    public TextView priceText;
    public TextView specialOfferText;

    public TypeOfPassView(Context context) {
        super(context);
        initViews();
    }

    public TypeOfPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TypeOfPassView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public final void initViews() {
        // Inflates into this FrameLayout, so the findViewById calls below search the inflated
        // children.
        inflate(getContext(), R.layout.widget_pass_purchase_type_of_pass, this);

        amountTimeText = findViewById(R.id.pass_purchase_type_of_pass_text_amount_time);
        priceText = findViewById(R.id.pass_purchase_type_of_pass_text_price);
        specialOfferText = findViewById(R.id.pass_purchase_special_offer);
    }

    public void setAmountTime(String amountTime) {
        amountTimeText.setText(amountTime);
    }

    public void setPrice(double price) {
        // The displayed text comes from CurrencyFormatter.formatWithoutSymbol applied to the raw
        // double.
        priceText.setText(CurrencyFormatter.formatWithoutSymbol(price));
    }

    public void setSpecialOffer(boolean isSpecialOffer) {
        if (isSpecialOffer) {
            specialOfferText.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the rest of the layout does
            // not shift when the offer flag changes.
            specialOfferText.setVisibility(INVISIBLE);
        }
    }
}
