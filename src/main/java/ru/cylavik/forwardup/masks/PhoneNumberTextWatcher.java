/*
 * After each edit, rewrites the field so its digits are grouped with a dash after the third and
 * after the sixth digit. It sets no length limit of its own.
 */
package ru.cylavik.forwardup.masks;

import android.text.Editable;
import android.text.TextWatcher;

// Разбивает номер дефисами: 9001234567 -> 900-123-4567
public class PhoneNumberTextWatcher implements TextWatcher {
    /**
     * Guards against re-entry, because replacing the text inside afterTextChanged fires
     * afterTextChanged again.
     */
    private boolean formatting = false;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        // Existing dashes are stripped first, so any insert or delete recomputes the grouping from
        // the bare digits. For example, "7900123" becomes "790-012-3".
        String digits = s.toString().replace("-", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 6) {
                formatted.append('-');
            }
            formatted.append(digits.charAt(i));
        }
        // Skipping the replace when the text already matches stops the edit from looping on
        // itself.
        if (!formatted.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
    }
}
