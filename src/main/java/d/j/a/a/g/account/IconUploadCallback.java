/*
 * Handles the server reply to one avatar upload and keeps the fragment and the local path of the
 * image that was sent. A reply whose success is true refreshes the session's icon through
 * AccountFragment.fetchUserInfo and shows the local file in the avatar view. Any other reply shows
 * the server's msg text or, when it is empty, a timeout toast.
 */
package d.j.a.a.g.account;

import android.text.TextUtils;
import android.widget.Toast;

import com.dornezo.yunyutong.doctor.R;

import app.http.JsonResponse;
import app.http.MainThreadResponseHandler;
import app.ui.dialog.DialogUtils;

import org.json.JSONException;

public class IconUploadCallback extends MainThreadResponseHandler {
    public final String filePath;
    public final AccountFragment fragment;

    public IconUploadCallback(AccountFragment fragment, String filePath) {
        this.fragment = fragment;
        this.filePath = filePath;
    }

    @Override
    public void onFailure(Throwable t, String responseString) {
        // Returns before touching the context, views or dialog once the fragment is no longer
        // attached.
        if (!fragment.isAdded()) {
            return;
        }
        DialogUtils.dismissProgress();
        DialogUtils.showToastMessageRes(fragment.getContext(), R.string.time_out, Toast.LENGTH_SHORT);
    }

    @Override
    public void onSuccess(String responseString) {
        if (!fragment.isAdded()) {
            return;
        }
        try {
            JsonResponse response = new JsonResponse(responseString);
            if (response.optBoolean("success")) {
                //更新头像
                AccountFragment.fetchUserInfo(fragment);
                // The local file is shown right away because fetchUserInfo only updates the stored
                // URL and does not redraw the view.
                fragment.avatarView.setImageURI("file://" + filePath);
            } else {
                if (!TextUtils.isEmpty(response.optString("msg"))){
                    DialogUtils.postToast(fragment.getContext(),"", response.optString("msg"),Toast.LENGTH_SHORT);
                }else {
                    DialogUtils.showToastMessageRes(fragment.getContext(), R.string.time_out, Toast.LENGTH_SHORT);
                }
            }
        } catch (JSONException e) {
            DialogUtils.showToastMessageRes(fragment.getContext(), R.string.time_out, Toast.LENGTH_SHORT);
        } finally {
            // The progress dialog is dismissed on every path past the attach check, including a
            // JSON parse error.
            DialogUtils.dismissProgress();
        }
    }
}
