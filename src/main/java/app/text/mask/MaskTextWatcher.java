package app.text.mask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.core.MaskFormatter;

/**
 * Applies the mask only while the alphanumeric content grows. Deletions leave the raw text
 * unchanged, so the user can erase through separator characters.
 */
public class MaskTextWatcher implements TextWatcher {

    public boolean ignoreNextChange;

    public String previousText;

    public String mask;

    public EditText editText;

    public MaskTextWatcher(String mask, EditText editText) {
        this.previousText = "";
        this.mask = mask;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String current = MaskFormatter.toAlphanumericId(s.toString());

        // The change below triggers this callback again; skip it.
        if (ignoreNextChange) {
            previousText = current;
            ignoreNextChange = false;
            return;
        }

        String text = s.toString();
        if (current.length() > previousText.length()) {
            text = MaskFormatter.fillTemplate(mask, current);
        } else {
            previousText = current;
            return;
        }

        // setText calls onTextChanged again. The flag makes that nested call only record
        // previousText, so the text is not reformatted twice.
        ignoreNextChange = true;
        editText.setText(text);
        // Puts the cursor at the end, because the replaced text may be longer than what was typed.
        editText.setSelection(text.length());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
