/*
 * Resumes an inquiry list request after UserSession's token refresh. On success it replays the
 * request with its original settings and reloads the display; on failure it closes the list screen
 * with result code 50.
 */
package com.dornezo.yunyutong.doctor.ui.inquiry;

import app.util.DisplayUtils;
import d.j.a.a.session.UserSession;

public class RetryLoginCallback implements UserSession.RefreshCallback {

    public final InquiryListCallback listCallback;

    public RetryLoginCallback(InquiryListCallback listCallback) {
        this.listCallback = listCallback;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            InquiryActivity.reloadInquiries(listCallback.activity, listCallback.status, listCallback.showProgress, listCallback
                    .forward);
            DisplayUtils.reloadDisplay(listCallback.activity);
        } else {
            listCallback.activity.setResult(50);
            listCallback.activity.finish();
        }
    }
}
