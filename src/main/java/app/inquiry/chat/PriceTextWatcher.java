package app.inquiry.chat;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.DisplayUtils;

/**
 * Keeps the bound item's price in sync with the edit box.
 */
public class PriceTextWatcher implements TextWatcher {

    public final PkgItem item;

    public PriceTextWatcher (PkgServiceAdapter adapter, PkgItem item) {
        this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!DisplayUtils.isEmpty(s.toString())) {
            // Non-numeric text such as "." throws NumberFormatException here.
            item.currentPrice = Float.parseFloat(s.toString());
        } else {
            // -1 marks a cleared field.
            item.currentPrice = -1f;
        }
    }
}
