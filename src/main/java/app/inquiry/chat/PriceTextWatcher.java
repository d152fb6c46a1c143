/*
 * Keeps a package's current price in step with its amount field after every edit. Text that parses
 * as a float is stored as it is, for example "12.5" becomes 12.5. Empty or unparsable text stores
 * -1 as the mark for no price.
 */
package app.inquiry.chat;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.DisplayUtils;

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
        // DisplayUtils.isEmpty decides the cleared case; any text it lets through still has to
        // pass Float.parseFloat.
        if (!DisplayUtils.isEmpty(s.toString())) {
            try {
                item.currentPrice = Float.parseFloat(s.toString());
            } catch (NumberFormatException e) {
                // Non-numeric text such as "." counts as no price, like a cleared field.
                item.currentPrice = -1f;
            }
        } else {
            item.currentPrice = -1f;
        }
    }
}
