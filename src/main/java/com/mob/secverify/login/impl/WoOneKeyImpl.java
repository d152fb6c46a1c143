/*
 * Runs one-key login through the Wo operator client and produces a VerifyResult for the caller.
 * initOperatorSdk passes the clientId and clientSecret parameters to WoOpeClient. getAccessToken
 * first clears the AccessCode cached in OperatorProvider if the SIM serial has changed. It then
 * either reuses a cached code that is still valid or calls preGetAccessToken, stores the code it
 * returns and goes on to requestCuccToken. Both token steps return without calling back once the
 * session's TimeoutMonitor has timed out, and auth page handling is passed to CuccOAuthManager.
 */
package com.mob.secverify.login.impl;

import android.text.TextUtils;

import com.mob.secverify.common.callback.InternalCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.core.OperatorProvider;
import com.mob.secverify.core.SessionManager;
import com.mob.secverify.datatype.AccessCode;
import com.mob.secverify.datatype.AccessCodeWO;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.log.VerifyStage;
import com.mob.secverify.login.BaseLoginImpl;
import com.mob.secverify.login.impl.cucc.CuccOAuthManager;
import com.mob.secverify.pure.core.ope.wo.WoOpeClient;
import com.mob.secverify.pure.core.ope.wo.listener.ResultListener;
import com.mob.secverify.stats.CommonUtils;
import com.mob.secverify.stats.SimSerialCache;
import com.mob.secverify.stats.SimStateHelper;
import com.mob.secverify.stats.TimeoutMonitor;
import com.mob.secverify.stats.VerifyTimingRecorder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WoOneKeyImpl extends BaseLoginImpl {

	/**
	 * Shared instance; volatile makes the double-checked creation in getInstance publish a fully
	 * constructed object to other threads.
	 */
	public static volatile WoOneKeyImpl instance;
	/**
	 * Timeout in milliseconds for requestLogin. It starts at 10000, and preGetAccessToken
	 * overwrites it with the primary or fallback timeout when one is positive, so a value persists
	 * across calls.
	 */
	public int timeoutMillis = 10 * 1000;
	/**
	 * Result of the most recent WoOpeClient init call.
	 */
	public boolean initialized = false;

	/**
	 * Creates the instance at most once; the inner null check stops two racing threads from both
	 * constructing it.
	 */
	public static WoOneKeyImpl getInstance() {
		if (instance == null) {
			synchronized (CuccOneKeyImpl.class) {
				if (instance == null) {
					instance = new WoOneKeyImpl();
				}
			}
		}
		return instance;
	}

	public WoOneKeyImpl() {
		VerifyLog.getInstance().d("[SecVerify] ==>%s", "WoOneKeyImpl", "WoOneKeyImpl", "Initialize WoOneKeyImpl.");
	}

	@Override
	public void setDebugMode(boolean debug) {
		// Any Throwable from the operator client is only logged, so toggling debug does not throw
		// to the caller.
		try {
			WoOpeClient.getInstance();
			WoOpeClient.setDebug(debug);

		} catch (Throwable throwable) {
			VerifyLog.getInstance().d("[SecVerify] ==>%s", "Wo debug mode  error: " + throwable.getMessage());
		}
	}

	public WoOneKeyImpl initOperatorSdk(final HashMap params) {
		// 日志中不输出 clientSecret
		HashMap<Object, Object> loggedParams = params == null ? null : new HashMap<Object, Object>(params);
		if (loggedParams != null) {
			loggedParams.remove("clientSecret");
		}
		VerifyLog.getInstance().d("[SecVerify] ==>%s", "WoOneKeyImpl", "initOperatorSDK",
				"Initialize operator sdk. params: " + (loggedParams == null ? null : CommonUtils.formatMap(loggedParams)));
		// Values must be Strings; any other type fails the cast with ClassCastException.
		String wooKey = (String) params.get("clientId");
		String wooSecret = (String) params.get("clientSecret");

		initialized = WoOpeClient.getInstance().init(context, wooKey, wooSecret);

		return instance;
	}

	/**
	 * 获取一键登录 token（VerifyResult）
	 */
	@Override
	public void getAccessToken(final InternalCallback<VerifyResult> callback) {
		VerifyLog.getInstance().d("[SecVerify] ==>%s", "WoOneKeyImpl", "getAccessToken", "Start getting operator token from wo");

		// 记录 SIM 序列号，换卡后清除缓存的 accessCode
		if (SimStateHelper.getSimState() < 1 && !OperatorProvider.getInstance().
				getSkipTypes().contains("simserial")) {
			// Runs only when getSimState() is below 1 and "simserial" is not skipped. The first
			// serial seen is stored, and a later different serial drops the cached access code so
			// a code from the old card is not reused.
			if (TextUtils.isEmpty(SimSerialCache.getSerial())) {
				SimSerialCache.setSerial(deviceHelper.getSimSerialNumber());
			} else {
				if (!TextUtils.isEmpty(SimSerialCache.getSerial())) {
					if (!SimSerialCache.getSerial().equals(deviceHelper.getSimSerialNumber())) {
						OperatorProvider.getInstance().setAccessCode(null);
						SimSerialCache.setSerial(deviceHelper.getSimSerialNumber());
					}
				}
			}
		}

		// The cached code counts only with a 30 s margin: with expireAt = now + 20000, now - 10000
		// is not after now, so the code prefetches instead.
		AccessCode accessCode = OperatorProvider.getInstance().getAccessCode();

		// 优先使用缓存的accessCode去取token，加快速度
		if (accessCode != null && (accessCode.getExpireAt() - 30000L)
				> System.currentTimeMillis()) {
			VerifyLog.getInstance().d("[SecVerify] ==>%s", "WoOneKeyImpl", "getAccessToken", "Use cached access token.");
			requestCuccToken(callback);
		} else {
			// 取不到缓存则先预取号，再使用accessCode获取token
			VerifyLog.getInstance().d("[SecVerify] ==>%s", "WoOneKeyImpl", "getAccessToken", "No cache, invoke preGetAccessToken firstly.");
			// The AUTHPAGE end is recorded before the prefetch, and its outcome is recorded in
			// either callback below.
			VerifyTimingRecorder.getInstance().recordEnd(VerifyStage.AUTHPAGE);
			preGetAccessToken(new InternalCallback<AccessCode>() {
				@Override
				public void onSuccess(AccessCode result) {
					VerifyTimingRecorder.getInstance().recordPreVerifyResult(VerifyStage.AUTHPAGE, null);
					// Cached so that later calls within the code's lifetime skip the prefetch.
					OperatorProvider.getInstance().setAccessCode(result);
					requestCuccToken(callback);
				}

				@Override
				public void onFailure(VerifyException e) {
					callback.onFailure(e);
					VerifyTimingRecorder.getInstance().recordPreVerifyResult(VerifyStage.AUTHPAGE, e);
				}
			});
		}
	}

	/**
	 * Ends auth page timing, then returns silently if the session monitor timed out. Otherwise it
	 * releases the monitor when that monitor holds an InternalCallback, and requests the token
	 * from CuccOAuthManager with appId and appKey, forwarding success or failure to the caller
	 * unchanged.
	 */
	private void requestCuccToken(final InternalCallback<VerifyResult> callback) {


		VerifyTimingRecorder.getInstance().finishAuthPage();

		TimeoutMonitor timeoutMonitor = SessionManager.getInstance().getCurrentMonitor();

		if (timeoutMonitor != null) {
			if (timeoutMonitor.isTimedOut()) {
				return;
			} else {
				Object callback0 = timeoutMonitor.getCallback();
				if (callback0 != null && callback0 instanceof InternalCallback) {
					timeoutMonitor.release();
				}
			}
		}

		CuccOAuthManager.getInstance().requestAccessToken(context, 2, appId, appKey, new InternalCallback<VerifyResult>() {
			@Override
			public void onSuccess(VerifyResult result) {
				callback.onSuccess(result);
			}

			@Override
			public void onFailure(VerifyException e) {
				callback.onFailure(e);
			}
		});
	}

	@Override
	public void preGetAccessToken(final InternalCallback<AccessCode> callback) {

		// A timed-out session ends here, and the callback is never invoked.
		TimeoutMonitor timeoutMonitor = SessionManager.getInstance().getCurrentMonitor();
		if (timeoutMonitor != null && timeoutMonitor.isTimedOut()) {
			return;
		}

		//获取超时时间
		int primaryTimeout = OperatorProvider.getInstance().getPrimaryTimeout();
		int fallbackTimeout = OperatorProvider.getInstance().getFallbackTimeout();

		//设置最终的超时时间
		if (primaryTimeout > 0) {
			// A positive primary timeout wins, then a positive fallback. For example, primary 0
			// and fallback 5000 give 5000, and if both are 0 the previous value stays.
			timeoutMillis = primaryTimeout;
		} else if (fallbackTimeout > 0) {
			timeoutMillis = fallbackTimeout;
		}

		WoOpeClient.getInstance().requestLogin(timeoutMillis, new ResultListener() {
			@Override
			public void onResult(String result) {
				VerifyLog.getInstance().d("[SecVerify][%s][%s] ==>%s", "WoOneKeyImpl", "WO login response", result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					final String resultCode = jsonObject.optString("resultCode");
					String resultMsg = jsonObject.optString("resultMsg");
					String resultData = jsonObject.optString("resultData");
					// Only resultCode "0" is success. resultData is itself a JSON string, and
					// missing fields become "" or 0 through the opt getters.
					if ("0".equals(resultCode)) {
						JSONObject object = new JSONObject(resultData);

						String accessCode = object.optString("accessCode");
						long expires = object.optLong("expires");
						String mobile = object.optString("mobile");

						AccessCodeWO accessCodeWO = new AccessCodeWO(accessCode, expires, mobile);

						callback.onSuccess(accessCodeWO);

					} else {
						// A non-numeric code such as "" throws NumberFormatException, which the
						// catch below turns into a failure.
						VerifyException exception = new VerifyException(Integer.valueOf(resultCode), resultMsg);
						callback.onFailure(exception);
					}

				} catch (JSONException | NumberFormatException e) {
					// Malformed JSON is reported through the callback, so the listener never
					// throws to the Wo client.
					VerifyException exception = new VerifyException(e);
					callback.onFailure(exception);
				}
			}

		});


	}


	@Override
	public void releaseAuthPage() {
		CuccOAuthManager.getInstance().releaseAuthPage();
	}

	@Override
	public void finishAuthPage() {
		CuccOAuthManager.getInstance().finishAuthPage();
	}

}
