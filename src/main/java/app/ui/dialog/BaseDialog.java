/*
 * Dialog built from the dialog_base layout. It exposes the title, content, both buttons and the
 * divider paired with the negative button, so that callers such as showBaseDialog can fill them in
 * and show or hide them. Both buttons start out just cancelling the dialog, and setting a new
 * click listener on a button replaces that default.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;

public class BaseDialog extends Dialog {

    public TextView tvTitle,tvContent,tvNegative,tvPositive;
    public View line1;

    public BaseDialog(Context context) {
        super(context, R.style.base_dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_base, null, false);
        setContentView(view);
        tvTitle = (TextView)view.findViewById(R.id.tvServiceTitle);
        tvContent = (TextView)view.findViewById(R.id.tvContent);
        tvNegative = (TextView)view.findViewById(R.id.tvNegative);
        tvPositive = (TextView)view.findViewById(R.id.tvPositive);
        // Divider that showBaseDialog shows or hides together with the negative button.
        line1 = view.findViewById(R.id.viewDivider1);
        // Bold comes from the paint's fake-bold flag, so the view's own typeface stays as it is.
        tvTitle.getPaint().setFakeBoldText(true);
        // Default action, which stays only until showBaseDialog attaches a
        // BaseDialogNegativeListener.
        tvNegative.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                BaseDialog.this.cancel();
            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                BaseDialog.this.cancel();
            }
        });
    }
}
