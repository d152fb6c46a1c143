/*
 * Finishes a token refresh started by AppointQueryCallback. On success it resends that query with
 * the same status, dialog choice and append flag; on failure it sets result code 50 and leaves the
 * screen.
 */
package com.dornezo.yunyutong.doctor.ui.accompany;

import app.util.DisplayUtils;
import d.j.a.a.session.UserSession;

public class ReLoginCallback implements UserSession.RefreshCallback {
    
    public final AppointQueryCallback callback;

    public ReLoginCallback(AppointQueryCallback appointQueryCallback) {
        this.callback = appointQueryCallback;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            AccompanyActivity.refreshAppointList(callback.activity, 
                callback.status, callback.inProgress, callback.append);
            DisplayUtils.refreshDisplay(callback.activity);
        } else {
            callback.activity.setResult(50);
            callback.activity.onBackPressed();
        }
    }

}
