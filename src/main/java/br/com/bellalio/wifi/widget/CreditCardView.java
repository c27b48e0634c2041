/*
 * Draws an editable two-sided credit card that turns in 3D between a front with name, number and
 * expiry and a back with the CVV. init inflates the layout, binds the fields, attaches masks and
 * validation watchers, and builds four chained rotation animators. The watchers recompute
 * per-field validity flags and push the result to the front or back listener, and the number
 * watcher also picks the brand from the leading digits and shows its logo. getCreditCard reads the
 * fields back into a CreditCard with the detected brand.
 */
package br.com.bellalio.wifi.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.CreditCard;

import app.text.mask.MaskTextWatcher;
import app.core.ExpiryDateFormatter;

/**
 * Basic credit card representation graphical component.
 */
public class CreditCardView extends FrameLayout {

    /**
     * cardContainer is the view that rotates; frontCard and backCard inside it are swapped between
     * VISIBLE and INVISIBLE at the midpoint of each flip.
     */
    public View cardContainer;
    public View frontCard;
    public View backCard;

    public EditText nameField;
    public EditText numberField;
    public EditText expirationField;
    public EditText cvvField;

    public ImageView flagImage;

    /**
     * A flip runs an out animator to edge-on (90 degrees either way) and then the matching in
     * animator back to 0, with each leg lasting 350 ms.
     */
    public ObjectAnimator flipBackOut;

    public ObjectAnimator flipFrontOut;
    public ObjectAnimator flipFrontIn;
    public ObjectAnimator flipBackIn;

    /**
     * animating blocks new flips from the start of the out leg until the in leg ends; showingFront
     * changes only once that second leg ends.
     */
    public boolean animating = false;
    public boolean showingFront = true;

    public OnCardPreparedListener frontPreparedListener;
    public OnCardPreparedListener backPreparedListener;

    /**
     * flagVisible is true while a brand logo is shown and stops later keystrokes from detecting
     * the brand again; cardType is null whenever no logo is shown.
     */
    public boolean flagVisible;
    public CreditCard.Type cardType;

    /**
     * These flags start false and are updated only while the matching listener is set, so edits
     * made before a listener is attached leave them false.
     */
    public boolean nameValid;
    public boolean numberValid;
    public boolean expirationValid;
    public boolean cvvValid;

    /**
     * Must run after the layout is inflated in init, because every later setup step reads these
     * views.
     */
    public final void bindViews()
    {
        cardContainer = findViewById(R.id.credit_card_layout_container);
        frontCard = findViewById(R.id.credit_card_layout_front_card);
        backCard = findViewById(R.id.credit_card_layout_back_card);

        nameField = findViewById(R.id.credit_card_edt_name);
        numberField = findViewById(R.id.credit_card_edt_number);
        expirationField = findViewById(R.id.credit_card_edt_expiration_date);
        cvvField = findViewById(R.id.credit_card_edt_cvv);

        flagImage = findViewById(R.id.credit_card_img_flag);
    }

    public final void setupTextWatchers()
    {
        nameField.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        // Each mask watcher is added before that field's validation watcher below.
        numberField.addTextChangedListener(new MaskTextWatcher("#### #### #### ####", numberField));
        expirationField.addTextChangedListener(new MaskTextWatcher("##/##", expirationField));

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(frontPreparedListener!=null)
                {

                    // A name of three or more characters counts, and the whole front state is
                    // re-sent, not just this field.
                    nameValid = s.toString().length() >= 3;
                    frontPreparedListener.onCardPrepared(isFormValid());

                }

            }
        });

        numberField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the number drops the logo and marks the number invalid.
                if(s.length() == 0)
                {
                    hideCardTypeImage();
                    if(frontPreparedListener!=null)
                    {
                        numberValid = false;
                        frontPreparedListener.onCardPrepared(isFormValid());
                    }
                }
                else
                {
                    // A pasted number skips the one- and three-character checks, so its brand is
                    // detected here.
                    if(s.length() > 3 && !flagVisible)
                    {
                        detectCardType(s.toString());
                    }
                    // A single first digit picks the brand directly: 4 shows Visa, 5 Mastercard,
                    // and anything else hides the logo.
                    if(s.length() == 1)
                    {
                        if("4".equals(s.toString()))
                        {
                            showCardTypeImage(CreditCard.Type.VISA,R.drawable.ic_card_visa);
                        }
                        else if("5".equals(s.toString()))
                        {
                            showCardTypeImage(CreditCard.Type.MASTERCARD,R.drawable.ic_card_master);
                        }
                        else
                        {
                            hideCardTypeImage();
                        }
                    }
                    else if(s.length() == 3 && !flagVisible)
                    {
                        // At three characters with no logo yet, only the prefix lists are checked,
                        // because a typed leading 4 or 5 was already handled at one character.
                        detectPrefixedCardType(s.toString());
                    }
                    else if(frontPreparedListener!=null)
                    {

                        // Spaces are removed before counting, so "4111 1111 1111 1" has 16
                        // characters but 13 digits and passes. The one- and three-character
                        // branches above leave numberValid as it was.
                        numberValid = s.toString().replace(" ", "").length() >= 13;
                        frontPreparedListener.onCardPrepared(isFormValid());

                    }
                }
            }
        });

        expirationField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(frontPreparedListener!=null)
                {
                    // Only an entry of exactly five characters, matching the ##/## mask, counts;
                    // the month and year values are not checked here.
                    expirationValid = s.toString().length() == 5;
                    frontPreparedListener.onCardPrepared(isFormValid());
                }

            }
        });

        cvvField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(backPreparedListener!=null)
                {

                    // The CVV is reported alone to the back listener; isFormValid does not include
                    // it.
                    cvvValid = s.toString().length() >= 3;
                    backPreparedListener.onCardPrepared(isCvvValid());

                }

            }
        });

    }

    /**
     * Starts the same flip as showBack; which side ends up showing depends on showingFront, not on
     * which method was called.
     */
    public void showFront()
    {
       flip();
    }

    public void showBack()
    {
        flip();
    }

    /**
     * Order matters: the views must be inflated before binding, and the watchers and animators
     * need the bound views. Every constructor calls this.
     */
    public final void init()
    {
        inflate(getContext(), R.layout.widget_credit_card, this);
        bindViews();
        setupTextWatchers();
        setupAnimators();
    }

    public void flip() {

        // A flip asked for mid-animation is dropped, not queued.
        if(animating)
        {
            return;
        }

        // The camera distance scales with screen density, so a density of 2 gives 16000; a far
        // camera keeps the Y rotation from looking stretched toward the viewer.
        float scale = getResources().getDisplayMetrics().density * 8000;

        // This view SHOULD spin over itself
        cardContainer.setCameraDistance(scale);

        // Only the first leg is started here; the animator listeners drive the rest of the flip.
        if(showingFront)
        {
            flipFrontOut.start();
        }
        else
        {
            flipBackOut.start();
        }

    }

    public CreditCard getCreditCard()
    {
       // cardType may be null if no brand was detected, and no spaces are removed from the number,
       // unlike in the validity check. The expiry text goes through
       // ExpiryDateFormatter.expandYear.
       return new CreditCard(cardType, numberField.getText().toString(), nameField.getText().toString(),
                ExpiryDateFormatter.expandYear(expirationField.getText().toString()),cvvField.getText().toString());
    }

    public CreditCardView(Context context) {
        super(context);
        init();
    }

    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void setupAnimators()
    {

        // Setup front and back animator
        flipFrontOut = (ObjectAnimator) ObjectAnimator.ofFloat(cardContainer, "rotationY", 0f, -90f);
        // Each leg speeds up going out and slows down coming in, so the card moves fastest when
        // edge-on; a whole flip takes 700 ms.
        flipFrontOut.setDuration(350);
        flipFrontOut.setInterpolator(new AccelerateInterpolator());

        flipFrontIn = (ObjectAnimator) ObjectAnimator.ofFloat(cardContainer, "rotationY", -90f, 0f);
        flipFrontIn.setDuration(350);
        flipFrontIn.setInterpolator(new DecelerateInterpolator());

        // Turning to the back runs the angle down (0 to -90, then 90 to 0) and turning to the
        // front runs it up; each jump between the two ends happens while the card is edge-on, so
        // it is not seen.
        flipBackOut = (ObjectAnimator) ObjectAnimator.ofFloat(cardContainer, "rotationY", 0f, 90f);
        flipBackOut.setDuration(350);
        flipBackOut.setInterpolator(new AccelerateInterpolator());

        flipBackIn = (ObjectAnimator) ObjectAnimator.ofFloat(cardContainer, "rotationY", 90f, 0f);
        flipBackIn.setDuration(350);
        flipBackIn.setInterpolator(new DecelerateInterpolator());

        flipFrontOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // animating is set when the animation starts rather than in flip, so it covers
                // both legs of the run.
                animating = true;
                clearElevation();

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // we can change the layout here...
                frontCard.setVisibility(View.INVISIBLE);
                backCard.setVisibility(View.VISIBLE);
                // Starting the in leg from this callback chains the two legs, and animating stays
                // true until that leg ends.
                flipBackIn.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        flipFrontIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Only once the front is fully back does the state report the front and let
                // another flip start.
                showingFront = true;
                animating = false;
                applyElevation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        flipBackOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                animating = true;
                clearElevation();

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The front is made visible while edge-on, before flipFrontIn turns it into view.
                frontCard.setVisibility(View.VISIBLE);
                backCard.setVisibility(View.INVISIBLE);
                flipFrontIn.start();


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        flipBackIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The back side is recorded only when its in leg ends, after which flips are
                // allowed again.
                showingFront = false;
                animating = false;
                applyElevation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    public final void clearElevation()
    {
        // setElevation exists only from API 21, so older devices get no shadow change.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            cardContainer.setElevation(0);

        }
    }

    public final void applyElevation()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // The card rests at an elevation of 9.8, and clearElevation sets it to zero for the
            // length of each flip.
            cardContainer.setElevation(9.8f);
        }
    }

    public void setOnFrontPreparedListener(OnCardPreparedListener frontPreparedListener)
    {
        this.frontPreparedListener = frontPreparedListener;
    }
    public void setOnBackPreparedListener(OnCardPreparedListener backPreparedListener)
    {
        this.backPreparedListener = backPreparedListener;
    }

    public interface OnCardPreparedListener
    {
        /**
         * buttonState carries isFormValid for the front listener and isCvvValid for the back
         * listener.
         */
        void onCardPrepared(boolean buttonState);
    }

    public boolean isCvvValid() {
        return cvvValid;

    }

    public boolean isFormValid() {

        // Checks the three front fields only, each flag as its watcher last set it.
        return nameValid && numberValid && expirationValid;

    }

    public final void showCardTypeImage(CreditCard.Type type,int resource)
    {
        flagImage.setVisibility(View.VISIBLE);
        flagImage.setImageResource(resource);
        // Setting flagVisible stops the number watcher from detecting the brand again until the
        // logo is hidden.
        flagVisible = true;
        cardType = type;
    }

    public final void hideCardTypeImage()
    {
        flagImage.setVisibility(View.GONE);
        flagVisible = false;
        cardType = null;
    }

    private void detectCardType(String number)
    {
        // The one-digit brands are checked first; only numbers starting with neither 4 nor 5 fall
        // through to the prefix lists.
        if(number.startsWith("4"))
        {
            showCardTypeImage(CreditCard.Type.VISA,R.drawable.ic_card_visa);
            return;
        }
        if(number.startsWith("5"))
        {
            showCardTypeImage(CreditCard.Type.MASTERCARD,R.drawable.ic_card_master);
            return;
        }
        detectPrefixedCardType(number);
    }

    private void detectPrefixedCardType(String number)
    {
        // Amex prefixes are tried before Diners ones; if neither list matches, the logo and
        // cardType stay as they were.
        for(final String amxPrefix : ExpiryDateFormatter.AMEX_PREFIXES)
        {
            if(number.startsWith(amxPrefix))
            {
                showCardTypeImage(CreditCard.Type.AMEX,R.drawable.ic_card_amex);
                return;
            }
        }
        for(final String dinerPrefix : ExpiryDateFormatter.DINERS_PREFIXES)
        {
            if(number.startsWith(dinerPrefix))
            {
                showCardTypeImage(CreditCard.Type.DINERS,R.drawable.ic_card_diners);
                return;
            }
        }
    }
}
