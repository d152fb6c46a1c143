/*
 * Dialog built from the dialog_update layout that exposes a title, content, two button views and a
 * close icon for showUpdateDialog to fill in. Only the close icon gets an action here, and it
 * cancels the dialog. The button actions come from UpdatePositiveListener and
 * UpdateNegativeListener, and showUpdateDialog hides the close icon when an update is forced.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornezo.yunyutong.doctor.R;

public class UpdateDialog extends Dialog {

    public TextView titleView;
    public TextView contentView;
    public TextView negativeView;
    public TextView positiveView;
    public ImageView closeView;

    public UpdateDialog(Context context) {
        super(context, R.style.base_dialog_style);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, false);
        setContentView(mView);
        titleView = (TextView)mView.findViewById(R.id.tvTitle);
        contentView = (TextView)mView.findViewById(R.id.tvContent);
        negativeView = (TextView)mView.findViewById(R.id.tvNegative);
        positiveView = (TextView)mView.findViewById(R.id.tvPositive);
        closeView = (ImageView)mView.findViewById(R.id.ivClose);
        // cancel also runs any cancel listener the caller has set on the dialog.
        closeView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                UpdateDialog.this.cancel();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
