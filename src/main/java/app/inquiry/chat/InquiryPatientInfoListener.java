/*
 * Shows the patient info dialog when the patient's avatar in the chat is tapped. The first tap
 * builds the dialog from dialog_inquiry_patient_info, wires both close controls and posts a
 * details request whose reply InquiryDetailCallback writes into the view. Later taps only show the
 * dialog stored on the activity again, without a new request.
 */
package app.inquiry.chat;

import android.view.LayoutInflater;
import android.view.View;

import app.http.HttpUtils;
import app.http.RequestParams;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.ViewDialog;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.ui.ChatFragment;
import com.dornezo.yunyutong.doctor.ui.inquiry.InquiryChatActivity;

public class InquiryPatientInfoListener implements ChatFragment.HistoryListener {

    public final InquiryChatActivity activity;

    public InquiryPatientInfoListener(InquiryChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAvatarClick() {
        // A null dialog means it has not been built yet; later calls only show it again.
        if (activity.patientInfoDialog == null) {
            //first open
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_inquiry_patient_info, null, false);
            activity.patientInfoDialog = new ViewDialog(activity, v);
            // The progress dialog stays up until InquiryDetailCallback handles the reply.
            DialogUtils.showProgress(activity, R.string.waiting);
            // The close icon and the close text get different listeners, ChatCancelListener and
            // ChatDialogCancelListener.
            v.findViewById(R.id.ivClose).setOnClickListener(new ChatCancelListener(activity));

            v.findViewById(R.id.tvClose).setOnClickListener(new ChatDialogCancelListener(activity));

            // The request body is built from the inquiry's userId, so the details shown are for
            // the patient named by this chat's inquiry.
            HttpUtils.postWithOptionalAuth("https://clinic.example/service-web/doctor/inquiry/user/info/query.do", new InquiryDetailCallback(activity, v), new RequestParams(activity.inquiry.userId, true).toString(), true);
        }
        activity.patientInfoDialog.show();
    }
}
