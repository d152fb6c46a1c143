/*
 * Runs the one-key login flow for the CUCC operator on top of BaseOneKeyImpl, through one lazily
 * created shared instance. getAccessToken first checks the stored SIM serial against the device
 * and drops the cached access code if the SIM changed. It then either reuses a cached code with
 * more than 30 seconds left, or calls obtainAccessCode to fetch a new code from the operator SDK
 * and cache it. Either path ends in requestVerifyResult, which opens the auth page through
 * CuccOAuthManager and passes its result to the caller's callback. initOperatorSDK turns off the
 * operator SDK's cache and passes it the client id and secret.
 */
package com.mob.secverify.login.impl;

import android.text.TextUtils;

import com.mob.secverify.stats.VerifyTimingRecorder;
import com.mob.secverify.stats.MethodInvoker;
import com.mob.secverify.stats.CollectPolicy;
import com.mob.secverify.stats.CommonUtils;
import com.mob.secverify.common.callback.InternalCallback;
import com.mob.secverify.common.exception.VerifyErr;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.core.InvokerManager;
import com.mob.secverify.datatype.AccessCode;
import com.mob.secverify.datatype.AccessCodeCucc;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.log.VerifyStage;
import com.mob.secverify.login.BaseOneKeyImpl;
import com.mob.secverify.login.impl.cucc.CuccOAuthManager;
import com.sdk.base.api.CallBack;
import com.sdk.base.api.ToolUtils;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.login.cucc.UiOauthManager;

import app.util.text.TextHelper;

import java.util.HashMap;

/**
 * One-key login implementation for China Unicom (CUCC).
 */
public class CuccOneKeyImpl extends BaseOneKeyImpl {

    /**
     * Volatile so the double-checked creation in getInstance never hands another thread a partly
     * built object.
     */
    public static volatile CuccOneKeyImpl instance;

    // Timeout in seconds passed to the operator login call
    public int loginType = 10;

    /**
     * Only writes a debug log line; no operator SDK state is set up here.
     */
    public CuccOneKeyImpl() {

        VerifyLog.getInstance().d(
                "[SecVerify][%s][%s] ==>%s",
                "CuccOneKeyImpl",
                "CuccOneKeyImpl",
                "Initialize CuccOneKeyImpl.");
    }

    /**
     * Get instance CuccOneKeyImpl.
     *
     * @return the instance
     */
    public static CuccOneKeyImpl getInstance() {
        // Double-checked lazy creation on a volatile field. The field is public, so outside code
        // can replace it.
        if (instance == null) {
            // Locking on the class with a second null check makes only one thread create the
            // instance when several race past the first check.
            synchronized (CuccOneKeyImpl.class) {
                if (instance == null) {
                    instance = new CuccOneKeyImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void setDebug(boolean debug) {
        // Catching these linkage errors means a missing or mismatched operator SDK class does not
        // crash the caller; the debug flag is then ignored without notice.
        try {
            SDKManager.setDebug(debug);
        } catch (NoSuchMethodError | NoClassDefFoundError throwable) {
            // DO NOTHING
        }
    }

    /**
     * Gets access token.
     *
     * @param callback the callback
     */
    @Override
    public void getAccessToken(final InternalCallback<VerifyResult> callback) {

        VerifyLog.getInstance().d(
                "[SecVerify][%s][%s] ==>%s",
                "CuccOneKeyImpl",
                "getAccessToken",
                "Start getting operator token");

        // Runs only when the collect level is below 1 and "simserial" is not excluded. If no
        // serial is stored, the current one is saved and the cache is left alone. If stored serial
        // A differs from device serial B, the cached access code is cleared and B is saved, so a
        // code fetched for the old SIM is not reused.
        if (CollectPolicy.getLevel() < 1 && !com.mob.secverify.core.OperatorProvider.getInstance().getExcludedItems().contains("simserial")) {
            if (TextUtils.isEmpty(com.mob.secverify.stats.PrefsStore.getSimSerial())) {
                com.mob.secverify.stats.PrefsStore.saveSimSerial(deviceHelper.getSimSerialNumber());
            } else if (!TextUtils.isEmpty(com.mob.secverify.stats.PrefsStore.getSimSerial()) &&
                    !com.mob.secverify.stats.PrefsStore.getSimSerial().equals(deviceHelper.getSimSerialNumber())) {
                com.mob.secverify.core.OperatorProvider.getInstance().setAccessCode((AccessCode) null);
                com.mob.secverify.stats.PrefsStore.saveSimSerial(deviceHelper.getSimSerialNumber());
            }
        }

        final AccessCode code = com.mob.secverify.core.OperatorProvider.getInstance().getAccessCode();
        // A null code always falls to the fetch branch. A cached code is used only with more than
        // 30000 ms left: with expireAt = now + 20000, the test gives now - 10000 > now, which is
        // false, so a new code is fetched.
        if (code != null && (code.getExpireAt() - 30000L > System.currentTimeMillis())) {
            // Already have a preGetAccessCode callback result
            VerifyLog
                    .getInstance()
                    .d("[SecVerify][%s][%s] ==>%s",
                            "CuccOneKeyImpl",
                            "getAccessToken",
                            "Use cached access token.");
            requestVerifyResult(callback);
        } else {
            VerifyLog.getInstance().d(
                    "[SecVerify][%s][%s] ==>%s",
                    "CuccOneKeyImpl",
                    "getAccessToken",
                    "No cache, invoke preGetAccessToken firstly.");

            // The AUTHPAGE timing stage opened here is closed in both callbacks below, with the
            // exception attached on failure.
            VerifyTimingRecorder.getInstance().startStage(VerifyStage.AUTHPAGE);
            obtainAccessCode(new InternalCallback<AccessCode>() {
                @Override
                public void onSuccess(AccessCode code) {
                    VerifyTimingRecorder.getInstance().finishStage(VerifyStage.AUTHPAGE, null);
                    // Caching the new code lets later calls reuse it until it nears expiry.
                    com.mob.secverify.core.OperatorProvider.getInstance().setAccessCode(code);
                    requestVerifyResult(callback);
                }

                @Override
                public void onFailure(VerifyException e) {
                    // The caller is told of the failure before the timing stage is closed.
                    callback.onFailure(e);
                    VerifyTimingRecorder.getInstance().finishStage(VerifyStage.AUTHPAGE, e);
                }
            });
        }
    }

    /**
     * If the current invoker is cancelled, this returns without calling either callback method, so
     * the caller hears nothing. If the invoker holds an InternalCallback, the invoker is finished
     * before the auth page opens.
     */
    private void requestVerifyResult(final InternalCallback<VerifyResult> callback) {

        final MethodInvoker currentMethodInvoker = InvokerManager.getInstance().getCurrentInvoker();
        if (currentMethodInvoker != null) {
            if (currentMethodInvoker.isCancelled()) {
                return;
            }
            Object callback1 = currentMethodInvoker.getCallback();
            if(callback1!=null&&callback1 instanceof InternalCallback) {
                currentMethodInvoker.finish();
            }
        }

        // The page start time is marked just before the auth page opens, so timing covers the page
        // display.
        VerifyTimingRecorder.getInstance().markPageStart();
        // Both the portrait and landscape UI settings are passed, and the page's success or
        // failure goes unchanged to the caller's callback.
        CuccOAuthManager.getInstance().openAuthPage(context, 1, uiSettings, landUiSettings,
                new InternalCallback<VerifyResult>() {
                    @Override
                    public void onSuccess(VerifyResult result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(VerifyException verifyException) {
                        callback.onFailure(verifyException);
                    }
                });
    }

    /**
     * Initialize cucc operator sdk.
     *
     * @param params clientId and clientSecret
     * @return the cucc one key
     */
    public CuccOneKeyImpl initOperatorSDK(HashMap params) {

        VerifyLog.getInstance().d(
                "[SecVerify][%s][%s] ==>%s",
                "CuccOneKeyImpl",
                "initOperatorSDK",
                TextHelper.newBuilderOf("Initialize operator sdk. params: ")
                        .append(params == null ? null : CommonUtils.mapToString(params)).toString());

        // The operator SDK's caching is turned off before init, so it runs with the cache already
        // disabled.
        SDKManager.setUseCache(false);
        SDKManager.init(context, (String) params.get("clientId"), (String) params.get("clientSecret"));
        return instance;
    }

    /**
     * Obtain access code.
     *
     * @param callback the callback
     */
    @Override
    public void obtainAccessCode(final InternalCallback<AccessCode> callback) {

        MethodInvoker currentMethodInvoker = InvokerManager.getInstance().getCurrentInvoker();

        // A cancelled invoker stops the fetch before any operator call, and the callback is never
        // invoked.
        if (currentMethodInvoker != null) {
            if (currentMethodInvoker.isCancelled()) {
                return;
            }
        }

        // The timeouts are in milliseconds and are turned into whole seconds for loginType. With
        // authTimeout 5500, loginType is 5. With authTimeout 800 and timeout 3000, it is 3. If
        // both are below 1000, loginType keeps whatever value it held before, starting at 10,
        // because it is a field that persists across calls.
        int newShowDialog = com.mob.secverify.core.OperatorProvider.getInstance().getAuthTimeout();
        int timeout = com.mob.secverify.core.OperatorProvider.getInstance().getTimeout();
        if (newShowDialog >= 1000) {
            loginType = newShowDialog / 1000;
        } else if (timeout >= 1000) {
            loginType = timeout / 1000;
        }
        // The operator SDK cache is cleared before each login attempt.
        ToolUtils.clearCache(context);
        try {
            // Catching anything thrown by the login call itself turns it into the same access-code
            // error as an asynchronous failure.
            UiOauthManager.getInstance(context).login(loginType, new CallBack<Object>() {
                @Override
                public void onSuccess(int i, String s, int i1, Object list, String response) {
                    try {
                        AccessCode accessCode = new AccessCodeCucc(i, s, i1, list, response);
                        // Only status 0 counts as success; any other status wraps the response
                        // text in a failure.
                        if (i == 0) {
                            callback.onSuccess(accessCode);
                        } else {
                            VerifyException exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR,
                                    new Throwable(accessCode.getResp()));
                            callback.onFailure(exception);
                        }
                    } catch (Throwable t) {
                        // This also catches an exception thrown by the caller's own onSuccess, so
                        // in that case the caller receives onFailure after onSuccess.
                        VerifyException exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR, t);
                        callback.onFailure(exception);
                    }
                    // The connection is released after every result, success or failure; an error
                    // while releasing is only logged.
                    try {
                        SDKManager.releaseConnect(context);
                    }catch (Throwable t) {
                        VerifyLog.getInstance().d("[SecVerify] ==>%s",
                                TextHelper.appendThrowableMessage(t,TextHelper.newBuilderOf("release mobile net error: ")));
                    }
                }

                @Override
                public void onFailed(int i, int i1, String s,String response) {
                    try {
                        // An access code is built here only to pull the formatted response into
                        // the exception message.
                        AccessCode accessCode = new AccessCodeCucc(i, s, i1,null, response);
                        VerifyException exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR,
                                new Throwable(accessCode.getResp()));
                        callback.onFailure(exception);
                    }catch (Throwable t) {
                        VerifyException exception = new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR, t);
                        callback.onFailure(exception);
                    }
                    try {
                        SDKManager.releaseConnect(context);
                    }catch (Throwable t) {
                        VerifyLog.getInstance().d("[SecVerify] ==>%s",
                                TextHelper.appendThrowableMessage(t,TextHelper.newBuilderOf("release mobile net error: ")));
                    }

                }
            });
        } catch (Throwable t) {
            // A synchronous failure is logged and then reported. No releaseConnect runs on this
            // path.
            VerifyLog.getInstance().d("[SecVerify] ==>%s",
                    TextHelper.appendThrowableMessage(t,TextHelper.newBuilderOf("CU login error ")));
            callback.onFailure(new VerifyException(VerifyErr.C_ONE_KEY_OBTAIN_CU_OPERATOR_ACCESS_CODE_ERR, t));
        }
    }

    /**
     * Release.
     */
    @Override
    public void release(){
        // Release work is left entirely to the shared CuccOAuthManager.
        CuccOAuthManager.getInstance().release();
    }

    @Override
    public void preLoad() {
        // Preloading is left to CuccOAuthManager.
        CuccOAuthManager.getInstance().preLoad();
    }
}
