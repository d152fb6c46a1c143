/*
 * Receives the outcome of a token refresh started by OrderPageCallback and either retries that
 * page request or leaves the screen.
 */
package com.dornezo.yunyutong.doctor.ui.blood;

import app.util.DisplayUtils;
import d.j.a.a.session.UserSession;

public class ReloginListener implements UserSession.RefreshCallback {
    public final OrderPageCallback callback;

    public ReloginListener(OrderPageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            // The retry reuses the original showProgress and loadMore flags, so a failed load-more
            // retries as a load-more.
            BloodSugarFragment.reloadPage(this.callback.fragment, this.callback.showProgress, this.callback.loadMore);

            DisplayUtils.refresh(this.callback.fragment.getContext());
            return;
        }
        // When the refresh fails, result code 50 is set on the host activity before it goes back.
        this.callback.fragment.getActivity().setResult(50);
        this.callback.fragment.getActivity().onBackPressed();
    }
}
