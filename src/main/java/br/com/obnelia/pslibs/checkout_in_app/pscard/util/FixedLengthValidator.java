package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * As an input filter it keeps a field to the length; as a text watcher it tells whether the field
 * has exactly that length.
 */
public class FixedLengthValidator extends InputFilter.LengthFilter implements TextWatcher {

    private final int length;
    private boolean valid;

    public FixedLengthValidator(int length) {
        super(length);
        this.length = length;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        valid = s.length() == length;
    }
}
