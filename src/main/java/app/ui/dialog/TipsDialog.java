/*
 * Dialog built from the dialog_alert layout that exposes its title, message and two button views
 * for a caller to fill in. No click behaviour is attached here; showTipsDialog sets the text and
 * wraps the buttons with PositiveButtonListener and NegativeButtonListener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;

public class TipsDialog extends Dialog {

    public TextView tvTitle;
    public TextView tvContent;
    public TextView tvNegative;
    public TextView tvPositive;

    public TipsDialog(Context context) {
        super(context, R.style.base_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null, false);
        setContentView(view);
        tvTitle = view.findViewById(R.id.tvTips);
        tvContent = view.findViewById(R.id.tvContent);
        tvPositive = view.findViewById(R.id.tvPositive);
        tvNegative = view.findViewById(R.id.tvNegative);
        tvTitle.getPaint().setFakeBoldText(true);
    }
}
