/*
 * Input filter that drops every character other than digits and '-' from text being typed or
 * pasted into a field.
 */
package ru.cylavik.forwardup.masks;

import android.text.InputFilter;
import android.text.Spanned;

// Пропускает в поле номера телефона только цифры и дефисы
public class PhoneNumberMask implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder allowed = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isDigit(c) || c == '-') {
                allowed.append(c);
            }
        }
        // Returning null accepts the inserted text unchanged. Only when something was dropped is
        // the reduced text returned, so "+7(900)" is inserted as "7900".
        if (allowed.length() == end - start) {
            return null;
        }
        return allowed;
    }
}
