// Stand-in for MobSDK SecVerify's InternalCallback (com.mob.secverify.common.callback), which no registry serves.
package com.mob.secverify.common.callback;

import com.mob.secverify.common.exception.VerifyException;

public interface InternalCallback {

    void onFailure(VerifyException e);
}
