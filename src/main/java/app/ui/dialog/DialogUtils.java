/*
 * Static entry points that build and show the app's dialogs and toasts. Each call makes a new
 * tips, base or update dialog, fills it with the caller's text, attaches button listener wrappers
 * and shows it. Only one progress dialog exists at a time, kept in a shared static field:
 * showProgressDialog creates it once and later only changes its title, and dismissProgress must
 * run, directly or through a cancel listener, before a new one with different cancel settings can
 * be built. Toast work is queued on a background executor and then posted back to the main thread,
 * where one Toast is reused through a soft reference under a lock.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dornezo.yunyutong.doctor.R;

import app.ui.base.BaseActivity;
import app.util.DisplayUtils;
import app.util.TaskRunner;

import java.lang.ref.SoftReference;

public class DialogUtils {
    /**
     * Carries toast work onto the main thread, where toasts are created and shown.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared progress instance; null means none is on screen, and showProgressDialog reuses it
     * while it is set.
     */
    public static ProgressDialog progressDialog;
    /**
     * Cached toast. The soft reference lets the Toast be collected under memory pressure, after
     * which postToast makes a new one.
     */
    public static SoftReference<Toast> toastRef = null;
    /**
     * Held while the cached toast is checked, replaced, configured and shown.
     */
    public static Object toastLock = new Object();

    /**
     * Dismisses the shared progress dialog and forgets it. Errors from dismissing, for example
     * when the window's activity is already gone, are swallowed so the field is cleared anyway.
     * With no dialog present it does nothing.
     */
    public static synchronized void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dialog.dismiss();
            } catch (Exception ignored) {
            }
            progressDialog = null;
        }
    }

    /**
     * Gives the cached toast the dialog_toast layout, centres it and sets its duration. It needs
     * toastRef to hold a live Toast, so postToast calls it only right after making sure of that.
     * An empty or null title hides the title view, leaving just the message.
     */
    public static void configureToast(Context context,String title,String message,int duration) {
        View v = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_toast, null);
        ((TextView) v.findViewById(R.id.tvMessage)).setText(message);
        TextView titleTv = (TextView)v.findViewById(R.id.tvServiceTitle);
        if(!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        toastRef.get().setView(v);
        toastRef.get().setGravity(Gravity.CENTER, 0, 0);
        toastRef.get().setDuration(duration);
    }

    /**
     * One-button tips dialog with the know_ label and no callback, so a tap on the button just
     * cancels the dialog through PositiveButtonListener.
     */
    public static TipsDialog showKnowDialog(Context context, String msg) {
        if (context == null) {
            return null;
        }

        return showTipsDialog(context, msg, context.getString(R.string.know_), null, null, null);
    }

    /**
     * Builds a TipsDialog with a message and one or two buttons. The first label goes on the
     * positive view, and a null btn1listener makes that button cancel the dialog. An empty btn2
     * gives a single button; otherwise the negative view gets btn2 and its listener, and it also
     * cancels when that listener is null.
     */
    public static TipsDialog showTipsDialog(Context context,
            String msg,
            String btn1, DialogInterface.OnClickListener btn1listener,
            String btn2, DialogInterface.OnClickListener btn2listener) {
        if (context == null) {
            return null;
        }

        TipsDialog dialog = new TipsDialog(context);
        dialog.tvContent.setText(msg);
        dialog.tvPositive.setText(btn1);
        dialog.tvPositive.setOnClickListener(new PositiveButtonListener(dialog, btn1listener));
        // Single-button layout: the negative view is hidden and the positive one gets 15dp text, a
        // 25dp left margin and a 200dp by 40dp size. The casts assume the buttons sit in a
        // LinearLayout.
        if(DisplayUtils.isEmpty(btn2)) {
            dialog.tvNegative.setVisibility(View.GONE);
            dialog.tvPositive.getPaint().setTextSize(DisplayUtils.dpToPx(dialog.getContext(),15));
            ((LinearLayout.LayoutParams)dialog.tvPositive.getLayoutParams()).leftMargin = DisplayUtils.dpToPx(dialog.getContext(),25);
            ((LinearLayout.LayoutParams)dialog.tvPositive.getLayoutParams()).width = DisplayUtils.dpToPx(dialog.getContext(),200);
            ((LinearLayout.LayoutParams)dialog.tvPositive.getLayoutParams()).height = DisplayUtils.dpToPx(dialog.getContext(),40);
        } else {
            dialog.tvNegative.setText(btn2);
            dialog.tvNegative.setOnClickListener(new NegativeButtonListener(dialog, btn2listener));
        }

        // The window is sized after show(): 250dp wide, with the height following the content.
        dialog.show();
        dialog.getWindow().setLayout(
                DisplayUtils.dpToPx(context, 250),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    /**
     * Shows a BaseDialog that cannot be cancelled. A null msg shows nothing and returns null,
     * while an empty msg shows the dialog with the content line hidden. Nothing is shown, and null
     * is returned, when the context is a BaseActivity that is finishing; any other context goes
     * ahead.
     */
    public static BaseDialog showBaseDialog(Context context, String title, String msg, String positive, DialogInterface.OnClickListener positiveListener, String negative, DialogInterface.OnClickListener negativeListener) {
        if (msg == null) {
            return null;
        }
        if (!(context instanceof BaseActivity) || !((BaseActivity) context).isFinishing()) {
            BaseDialog dialog = new BaseDialog(context);
            // An empty title hides the title view instead of leaving a blank line.
            if(TextUtils.isEmpty(title)) {
                dialog.tvTitle.setVisibility(View.GONE);
            } else {
                dialog.tvTitle.setText(title);
            }
            if(!TextUtils.isEmpty(msg)) {
                dialog.tvContent.setText(msg);
                dialog.tvContent.setVisibility(View.VISIBLE);
            } else {
                dialog.tvContent.setVisibility(View.GONE);
            }
            dialog.tvPositive.setText(positive);
            // With no negative label, only the positive button remains, because the divider is
            // hidden along with the negative button.
            if(!TextUtils.isEmpty(negative)) {
                dialog.tvNegative.setText(negative);
                dialog.line1.setVisibility(View.VISIBLE);
                dialog.tvNegative.setVisibility(View.VISIBLE);
            } else {
                dialog.line1.setVisibility(View.GONE);
                dialog.tvNegative.setVisibility(View.GONE);
            }
            // With no listener, a button keeps BaseDialog's default of cancelling the dialog. A
            // listener's wrapper replaces that default, so the callback itself must close the
            // dialog.
            if(positiveListener!=null){
                dialog.tvPositive.setOnClickListener(new BaseDialogPositiveListener(dialog, positiveListener));
            }
            if(negativeListener!=null) {
                dialog.tvNegative.setOnClickListener(new BaseDialogNegativeListener(dialog, negativeListener));
            }
            // Back presses and outside taps will not close it; only the buttons or the caller can.
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        }

        return null;
    }


    /**
     * Cancelable progress dialog with text from a string resource; cancelling it clears the shared
     * instance through ProgressCancelListener.
     */
    public static ProgressDialog showProgress(Context context, int resId) {
        if (context == null) {
            return null;
        }

        return DialogUtils.showProgressDialog(context, context.getString(resId), true, new ProgressCancelListener());
    }

    /**
     * The caller chooses whether it can be cancelled and what runs on cancel. The shared instance
     * is cleared on cancel only if that callback calls dismissProgress.
     */
    public static ProgressDialog showProgressWithListener(Context context, int resId, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        if (context == null) {
            return null;
        }

        return DialogUtils.showProgressDialog(context, context.getString(resId), cancelable, onCancelListener);
    }

    /**
     * Like showProgress, but the caller chooses whether it can be cancelled; cancelling still
     * clears the shared instance.
     */
    public static ProgressDialog showProgressCancelable(Context context, int resId, boolean cancelable) {
        if (context == null) {
            return null;
        }

        return DialogUtils.showProgressDialog(context, context.getString(resId), cancelable, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DialogUtils.dismissProgress();
            }
        });
    }

    /**
     * Creates the shared progress dialog on first use and applies cancelable and listener to it.
     * While one already exists, only its title changes, so the cancelable and listener of later
     * calls are ignored until dismissProgress clears it. Returns the shared instance, or null for
     * a null context.
     */
    public static ProgressDialog showProgressDialog(Context context, String content,
            boolean cancelable, final DialogInterface.OnCancelListener listener) {
        if (context == null) {
            return null;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, content);
            progressDialog.dialog.setCancelable(cancelable);
            progressDialog.dialog.setOnCancelListener(listener);
        } else {
            progressDialog.titleView.setText(content);
        }

        // show() runs in both branches. An exception from it is printed, and the instance is still
        // returned.
        try {
            if (progressDialog != null) {
                progressDialog.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return progressDialog;
    }

    /**
     * A msgId of 0 gives an empty message instead of a lookup of resource id 0.
     */
    public static void showToastMessageRes(Context context, int msgId,
            int duration) {
        if (context == null) {
            return;
        }

        String message = msgId == 0 ? "" : context.getString(msgId);
        postToast(context, "", message, duration);
    }

    /**
     * Resource ids of 0 become empty strings, and an empty title then hides the title line in
     * configureToast.
     */
    public static void showToastTitledRes(Context context, int titleId, int msgId, int duration) {
        if (context == null) {
            return;
        }

        String title = titleId == 0 ? "" : context.getString(titleId);
        String message = msgId == 0 ? "" : context.getString(msgId);
        postToast(context, title, message, duration);
    }

    /**
     * Untitled toast from plain text; postToast handles a null context.
     */
    public static void showToastText(Context context, String msg, int length) {
        postToast(context, "", msg, length);
    }

    /**
     * Shows a toast asynchronously and returns at once. The work is queued on TaskRunner's
     * executor, which posts it to the main thread. There, under toastLock, the cached Toast is
     * reused or, if it is absent or was collected, rebuilt with makeText, then given the custom
     * view and shown. Because one Toast is reused, a call made while an earlier toast is visible
     * swaps that toast's view and duration. A null context does nothing.
     */
    public static void postToast(final Context context, String title, String msg, int length) {
        if (context == null) {
            return;
        }

        final String message = msg;
        final int duration = length;
        final String titleStr = title;
        Runnable toast = new Runnable() {
            public void run() {
                mainHandler.post(new Runnable() {
                    public void run() {
                        synchronized (toastLock) {
                            // No toast has been cached yet; the next branch covers a reference
                            // whose toast was collected. Both paths build a new Toast.
                            if (toastRef == null) {
                                try {
                                    Toast t = Toast.makeText(context, message, duration);
                                    toastRef = new SoftReference<Toast>(t);
                                    configureToast(context, titleStr,message, duration);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (toastRef.get() == null) {
                                try {
                                    Toast t = Toast.makeText(context, message, duration);
                                    toastRef = new SoftReference<Toast>(t);
                                    configureToast(context, titleStr, message, duration);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                configureToast(context, titleStr, message, duration);
                            }

                            // Showing is skipped when the soft reference holds no toast.
                            if (toastRef.get() != null) {
                                toastRef.get().show();
                            }
                        }
                    }
                });
            }
        };
        // Only the handoff runs on the executor; all toast calls happen on the main thread through
        // mainHandler.
        TaskRunner.executor.execute(toast);
    }

    /**
     * Shows an UpdateDialog. forceUpdate makes it impossible to cancel and hides the close icon,
     * leaving only the buttons. The positive button always gets its label and listener. An empty
     * btn2 hides the negative button and gives the positive one 30dp side margins, with casts that
     * assume a ConstraintLayout parent; otherwise btn2 and its listener are attached. Neither
     * button closes the dialog on its own; that is left to the callbacks.
     */
    public static UpdateDialog showUpdateDialog(Context context, String titleStr, String contentStr, boolean forceUpdate, String btn1, final DialogInterface.OnClickListener btn1listener, String btn2
            , final DialogInterface.OnClickListener btn2listener){
        UpdateDialog updateDialog = new UpdateDialog(context);
        updateDialog.setCancelable(!forceUpdate);
        if(forceUpdate) updateDialog.closeView.setVisibility(View.GONE);
        updateDialog.titleView.setText(titleStr);
        updateDialog.contentView.setText(contentStr);
        updateDialog.positiveView.setText(btn1);
        updateDialog.positiveView.setOnClickListener(new UpdatePositiveListener(updateDialog, btn1listener));
        if(TextUtils.isEmpty(btn2)) {
            updateDialog.negativeView.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams)updateDialog.positiveView.getLayoutParams()).leftMargin = DisplayUtils.dpToPx(updateDialog.getContext(),30);
            ((ConstraintLayout.LayoutParams)updateDialog.positiveView.getLayoutParams()).rightMargin = DisplayUtils.dpToPx(updateDialog.getContext(),30);
        } else {
            updateDialog.negativeView.setText(btn2);
            updateDialog.negativeView.setOnClickListener(new UpdateNegativeListener(updateDialog, btn2listener));
        }

        updateDialog.show();
        return updateDialog;
    }
}
