/*
 * Records how long each SDK flow (init, pre-verify, auth page and verify) takes and how it ended,
 * in one shared object that holds one reusable StepRecord per flow. Start and record methods set a
 * record's action or step and stamp a wall-clock start time. The matching result methods read that
 * start time back, work out the elapsed milliseconds, set the end time and both cost fields, and
 * turn any VerifyException into a public code and message plus an inner code and message. They
 * then pass the record, or a clone of it, to RecordLogger. Each result is measured from the last
 * start time stamped on the same record, so a stamping call has to come before its result call.
 * coreRecord is timed separately on the uptime clock from startUptime and sent through
 * ReportDispatcher.
 */
package com.mob.secverify.stats;

import android.os.SystemClock;
import android.text.TextUtils;

import app.util.text.TextHelper;
import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.core.OperatorProvider;
import com.mob.secverify.core.ReportDispatcher;
import com.mob.secverify.datatype.StepRecord;
import com.mob.secverify.log.RecordLogger;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.log.VerifyStage;

/**
 * All record fields are public and non-final. Most methods null-check a record and silently skip
 * it when it is null. A result call rewrites only the fields it touches, so any other field keeps
 * the value an earlier run wrote into the same record.
 */
public class VerifyTimingRecorder {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object, so a
     * thread that sees a non-null value also sees its constructed fields.
     */
    public static volatile VerifyTimingRecorder instance = null;

    /**
     * Each flow record is created once with the singleton and reused on every later run. None of
     * the methods here ever replaces one with a fresh StepRecord.
     */
    public StepRecord initRecord = new StepRecord();
    public StepRecord verifyRecord = new StepRecord();
    public StepRecord authPageRecord = new StepRecord();
    public StepRecord preVerifyRecord = new StepRecord();

    /**
     * coreRecord starts as null, and submitCoreRecord does nothing until some caller assigns it.
     */
    public StepRecord coreRecord;
    /**
     * startUptime is a SystemClock.uptimeMillis() value, not wall-clock time, because
     * submitCoreRecord subtracts it from uptimeMillis. If it is left at 0, the reported cost
     * becomes the whole uptime since boot. Uptime does not advance while the device is in deep
     * sleep.
     */
    public long startUptime;

    /**
     * Creates the singleton lazily, using double-checked locking on the class object.
     */
    public static VerifyTimingRecorder getInstance() {
        // Fast path with no lock: once the instance exists, callers never enter the synchronized
        // block.
        if (instance == null) {
            synchronized (VerifyTimingRecorder.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock. Without this second check,
                // two objects could be created and their records could split.
                if (instance == null) {
                    instance = new VerifyTimingRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Only names the action. verifyRecord gets its start time later, from recordInit, recordCache,
     * recordEnd or finishVerify with VERIFY.
     */
    public void startVerify() {
        if (verifyRecord != null) {
            verifyRecord.setAction("verify");
        }
    }

    /**
     * This and startAuthPage stamp a start time on their own record. The other start methods set
     * the action alone and leave timing to the record or finish methods.
     */
    public void startPreVerify() {
        if (preVerifyRecord != null) {
            preVerifyRecord.setAction("preVerify");
            preVerifyRecord.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Only names the action. initRecord gets its start time from recordInit(INIT), the only
     * stamping call that handles the INIT stage.
     */
    public void startInit() {
        if (initRecord != null) {
            initRecord.setAction("init");
        }
    }

    /**
     * The action string is spelled "authPageOpend" here, in finishAuthPage and in
     * recordAuthPageResult. A change to it has to be made in all three places to keep the values
     * the same.
     */
    public void startAuthPage() {
        if (authPageRecord != null) {
            authPageRecord.setAction("authPageOpend");
            authPageRecord.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Sets the step and moves the start time to now. A later recordAuthPageResult therefore
     * measures from this call, not from startAuthPage.
     */
    public void finishAuthPage() {
        if (authPageRecord != null) {
            authPageRecord.setStep("authPageOpend");
            authPageRecord.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Sets both action and step to "verify" and restarts the clock. recordVerifyResult then
     * reports the time from this call to the result.
     */
    public void finishVerify() {
        if (verifyRecord != null) {
            verifyRecord.setAction("verify");
            verifyRecord.setStep("verify");
            verifyRecord.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Both cost fields are computed against startUptime, so the caller must have set startUptime
     * earlier in the same run.
     */
    public void submitCoreRecord() {
        if (coreRecord != null) {
            // uptimeMillis is read twice, so cost and totalCost can differ by the time between the
            // reads. For example, with startUptime 1000 and reads at 1500 and 1501, cost is 500
            // and totalCost is 501.
            coreRecord.setCost(SystemClock.uptimeMillis() - startUptime);
            coreRecord.setTotalCost(SystemClock.uptimeMillis() - startUptime);
            // Dispatches the live coreRecord object. The result methods below pass clones to
            // RecordLogger instead.
            ReportDispatcher.getInstance().dispatch(coreRecord);
        }
    }

    /**
     * Marks the chosen flow's record as being in the cache step and stamps its start, which
     * recordCacheResult later subtracts from. The INIT stage is ignored here, so initRecord is
     * never stamped by this method.
     */
    public void recordCache(VerifyStage stage) {
        switch (stage) {
            case VERIFY:
                if (verifyRecord != null) {
                    verifyRecord.setStep("cache");
                    verifyRecord.setStartTime(System.currentTimeMillis());
                }
                break;
            case AUTHPAGE:
                if (authPageRecord != null) {
                    authPageRecord.setStep("cache");
                    authPageRecord.setStartTime(System.currentTimeMillis());
                }
                break;
            case PREVERIFY:
                if (preVerifyRecord != null) {
                    preVerifyRecord.setStep("cache");
                    preVerifyRecord.setStartTime(System.currentTimeMillis());
                }
                break;
            case INIT:
                break;
        }
    }

    /**
     * Same stamping as recordCache, but for the init step. It is the only stamping method that
     * also covers INIT, and it does not null-check the records it writes.
     */
    public void recordInit(VerifyStage stage) {
        switch (stage) {
            case VERIFY:
                verifyRecord.setStep("init");
                verifyRecord.setStartTime(System.currentTimeMillis());
                break;
            case AUTHPAGE:
                authPageRecord.setStep("init");
                authPageRecord.setStartTime(System.currentTimeMillis());
                break;
            case PREVERIFY:
                preVerifyRecord.setStep("init");
                preVerifyRecord.setStartTime(System.currentTimeMillis());
                break;
            case INIT:
                initRecord.setStep("init");
                initRecord.setStartTime(System.currentTimeMillis());
                break;
        }
    }

    /**
     * Copies the operator into the pre-verify, auth-page and verify records only. initRecord never
     * receives it.
     */
    public void setOperator(String operator) {
        preVerifyRecord.setOperator(operator);
        authPageRecord.setOperator(operator);
        verifyRecord.setOperator(operator);
    }

    /**
     * Stamps the pre-verify step's start for the chosen flow. recordPreVerifyResult measures from
     * this stamp, provided nothing else re-stamps the record in between.
     */
    public void recordEnd(VerifyStage stage) {
        switch (stage) {
            case VERIFY:
                if (verifyRecord != null) {
                    verifyRecord.setStep("preVerify");
                    verifyRecord.setStartTime(System.currentTimeMillis());
                }
                break;
            case AUTHPAGE:
                if (authPageRecord != null) {
                    authPageRecord.setStep("preVerify");
                    authPageRecord.setStartTime(System.currentTimeMillis());
                }
                break;
            case PREVERIFY:
                if (preVerifyRecord != null) {
                    preVerifyRecord.setStep("preVerify");
                    preVerifyRecord.setStartTime(System.currentTimeMillis());
                }
                break;
            case INIT:
                break;
        }
    }

    /**
     * Finishes the init step for the chosen flow. The cases run in the order INIT, PREVERIFY,
     * VERIFY, AUTHPAGE, and each case returns once it has logged. So the first non-null record at
     * or after the given stage is the one written. For example, PREVERIFY with preVerifyRecord
     * null writes verifyRecord instead. Every record written here gets step "init", whichever flow
     * it belongs to.
     */
    public void recordInitResult(VerifyStage stage, VerifyException exception) {
        // a missing record lets the call fall through to the next stage's record
        switch (stage) {
            case INIT:
                if (initRecord != null) {
                    initRecord.setStep("init");
                    // The elapsed time is now minus the start time stamped by recordInit(INIT).
                    // For example, a start of 10000 and an end of 10350 give a cost and totalCost
                    // of 350.
                    long start = initRecord.getStartTime();
                    long end = System.currentTimeMillis();
                    initRecord.setTotalCost(end - start);
                    initRecord.setEndTime(end);
                    initRecord.setCost(end - start);
                    // Only this case sets cached to false. The other cases in this method leave
                    // cached as an earlier call left it.
                    initRecord.setCached(false);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("初始化接口耗时：", end - start));
                    // On success only the error flag is reset. Code and message fields from an
                    // earlier failure stay on the record.
                    if (exception == null) {
                        initRecord.setError(false);
                    } else {
                        initRecord.setError(true);
                        // Network state is checked at the time of recording, not when the failure
                        // happened. While offline, the exception's own code and message are
                        // replaced by 6119102 and by text from CommonUtils.getString under the key
                        // network_unexist.
                        if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                            //网络不可用
                            initRecord.setCode(6119102);
                            initRecord.setInnerCode(6119102);
                            initRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                            initRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                        } else {
                            // The inner message prefers the cause's message. It falls back to the
                            // exception's own message when there is no cause, or when the cause
                            // message is null or empty, since TextUtils.isEmpty treats null as
                            // empty.
                            Throwable cause = exception.getCause();
                            String msg = exception.getMessage();
                            String errorMsg = cause != null ? cause.getMessage() : "";
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = msg;
                            }
                            int code = exception.getCode();
                            // A code of 6119000 or above is kept as both the public and the inner
                            // code. A lower code survives only as innerCode, and the public code
                            // becomes 6119101. For example, code 500 gives code 6119101 and
                            // innerCode 500.
                            if (code >= 6119000) {
                                initRecord.setInnerCode(code);
                                initRecord.setCode(code);
                                initRecord.setInnerMessage(errorMsg);
                                initRecord.setMessage(msg);
                            } else {
                                initRecord.setInnerCode(code);
                                initRecord.setCode(6119101);
                                initRecord.setInnerMessage(errorMsg);
                                initRecord.setMessage(msg);
                            }
                        }
                    }
                    // Passes initRecord itself rather than a clone, unlike every other logging
                    // call in this class.
                    RecordLogger.log(initRecord);
                    // Returning here stops the switch from falling through and also writing the
                    // pre-verify, verify and auth-page records.
                    return;
                }
            // Reached directly for PREVERIFY, or by falling through from INIT when initRecord is
            // null. The time is measured from whatever start time preVerifyRecord last received.
            case PREVERIFY:
                if (preVerifyRecord != null) {
                    preVerifyRecord.setStep("init");
                    long start = preVerifyRecord.getStartTime();
                    long end = System.currentTimeMillis();
                    preVerifyRecord.setTotalCost(end - start);
                    preVerifyRecord.setCost(end - start);
                    preVerifyRecord.setEndTime(end);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("预取号步骤初始化接口耗时：", end - start));
                    if (exception == null) {
                        preVerifyRecord.setError(false);
                    } else {
                        preVerifyRecord.setError(true);
                        if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                            //网络不可用
                            preVerifyRecord.setCode(6119102);
                            preVerifyRecord.setInnerCode(6119102);
                            preVerifyRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                            preVerifyRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = exception.getCause();
                            String msg = exception.getMessage();
                            String errorMsg = cause != null ? cause.getMessage() : "";
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = msg;
                            }
                            int code = exception.getCode();
                            if (code >= 6119000) {
                                preVerifyRecord.setInnerCode(code);
                                preVerifyRecord.setCode(code);
                                preVerifyRecord.setInnerMessage(errorMsg);
                                preVerifyRecord.setMessage(msg);
                            } else {
                                preVerifyRecord.setInnerCode(code);
                                preVerifyRecord.setCode(6119101);
                                preVerifyRecord.setInnerMessage(errorMsg);
                                preVerifyRecord.setMessage(msg);
                            }
                        }
                    }
                    // Logs a clone rather than the shared record, which later calls keep changing.
                    // If cloning throws CloneNotSupportedException, nothing is logged for this
                    // call.
                    try {
                        RecordLogger.log((StepRecord) preVerifyRecord.clone());
                    } catch (CloneNotSupportedException ignored) {

                    }
                    // Stops fall-through into the VERIFY case once the pre-verify record has been
                    // handled.
                    return;
                }
            // Reached for VERIFY, or by falling through from INIT or PREVERIFY when the earlier
            // records are null.
            case VERIFY:
                if (verifyRecord != null) {
                    verifyRecord.setStep("init");
                    long start = verifyRecord.getStartTime();
                    long end = System.currentTimeMillis();
                    verifyRecord.setTotalCost(end - start);
                    verifyRecord.setCost(end - start);
                    verifyRecord.setEndTime(end);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("取号步骤初始化接口耗时：", end - start));
                    if (exception == null) {
                        verifyRecord.setError(false);
                    } else {
                        verifyRecord.setError(true);
                        if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                            //网络不可用
                            verifyRecord.setCode(6119102);
                            verifyRecord.setInnerCode(6119102);
                            verifyRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                            verifyRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = exception.getCause();
                            String msg = exception.getMessage();
                            String errorMsg = cause != null ? cause.getMessage() : "";
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = msg;
                            }
                            int code = exception.getCode();
                            if (code >= 6119000) {
                                verifyRecord.setInnerCode(code);
                                verifyRecord.setCode(code);
                                verifyRecord.setInnerMessage(errorMsg);
                                verifyRecord.setMessage(msg);
                            } else {
                                verifyRecord.setInnerCode(code);
                                verifyRecord.setCode(6119101);
                                verifyRecord.setInnerMessage(errorMsg);
                                verifyRecord.setMessage(msg);
                            }
                        }
                    }
                    try {
                        RecordLogger.log((StepRecord) verifyRecord.clone());
                    } catch (CloneNotSupportedException ignored) {
                    }
                    return;
                }
            // The last case in the chain. It ends with break, so a null authPageRecord here means
            // nothing is recorded at all.
            case AUTHPAGE:
                if (authPageRecord != null) {
                    authPageRecord.setStep("init");
                    long start = authPageRecord.getStartTime();
                    long end = System.currentTimeMillis();
                    authPageRecord.setTotalCost(end - start);
                    authPageRecord.setCost(end - start);
                    authPageRecord.setEndTime(end);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("拉取授权页面初始化接口耗时：", end - start));
                    if (exception == null) {
                        authPageRecord.setError(false);
                    } else {
                        authPageRecord.setError(true);
                        if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                            //网络不可用
                            authPageRecord.setCode(6119102);
                            authPageRecord.setInnerCode(6119102);
                            authPageRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                            authPageRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = exception.getCause();
                            String msg = exception.getMessage();
                            String errorMsg = cause != null ? cause.getMessage() : "";
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = msg;
                            }
                            int code = exception.getCode();
                            if (code >= 6119000) {
                                authPageRecord.setInnerCode(code);
                                authPageRecord.setCode(code);
                                authPageRecord.setInnerMessage(errorMsg);
                                authPageRecord.setMessage(msg);
                            } else {
                                authPageRecord.setInnerCode(code);
                                authPageRecord.setCode(6119101);
                                authPageRecord.setInnerMessage(errorMsg);
                                authPageRecord.setMessage(msg);
                            }
                        }
                    }
                    try {
                        RecordLogger.log((StepRecord) authPageRecord.clone());
                    } catch (CloneNotSupportedException ignored) {

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finishes the operator pre-verify step, measuring from the start time stamped by recordEnd or
     * by a later stamp. Unlike recordInitResult, the cases do not fall through, and a code below
     * 6119000 is mapped by current operator rather than to a single generic code.
     */
    public void recordPreVerifyResult(VerifyStage stage, VerifyException exception) {
        switch (stage) {
            case VERIFY:
                if (verifyRecord != null) {
                    verifyRecord.setStep("preVerify");
                    long start = verifyRecord.getStartTime();
                    long end = System.currentTimeMillis();
                    verifyRecord.setTotalCost(end - start);
                    verifyRecord.setCost(end - start);
                    verifyRecord.setEndTime(end);

                    // The log text includes the elapsed milliseconds, end minus start, for the
                    // verify flow's pre-verify step.
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("取号步骤运营商預取号接口耗时：", end - start));
                    if (exception == null) {
                        verifyRecord.setError(false);
                    } else {
                        verifyRecord.setError(true);
                        // Offline failures get 6119102 for both codes, the same handling as the
                        // init step.
                        if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                            verifyRecord.setCode(6119102);
                            //网络不可用
                            verifyRecord.setInnerCode(6119102);
                            verifyRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                            verifyRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = exception.getCause();
                            String msg = exception.getMessage();
                            String errorMsg = cause != null ? cause.getMessage() : "";
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = msg;
                            }

                            int code = exception.getCode();
                            if (code >= 6119000) {
                                verifyRecord.setInnerCode(code);
                                // In this branch the inner message is the exception's own message,
                                // not the cause-based errorMsg worked out above.
                                verifyRecord.setInnerMessage(msg);
                                verifyRecord.setCode(code);
                                verifyRecord.setMessage(msg);
                            } else {
                                // The operator is read from OperatorProvider again for each
                                // comparison. Its values are matched exactly against "CMCC",
                                // "CUCC" and "CTCC", giving 6119127, 6119128 or 6119129. If none
                                // matches, the public code and message keep whatever values they
                                // held before.
                                if ("CMCC".equals(OperatorProvider.getInstance().getOperator())) {
                                    verifyRecord.setCode(6119127);
                                    verifyRecord.setMessage(CommonUtils.getString("cmcc_get_token_err", "cmcc get token err"));
                                } else if ("CUCC".equals(OperatorProvider.getInstance().getOperator())) {
                                    verifyRecord.setCode(6119128);
                                    verifyRecord.setMessage(CommonUtils.getString("cucc_get_token_err", "cucc_get token err"));
                                } else if ("CTCC".equals(OperatorProvider.getInstance().getOperator())) {
                                    verifyRecord.setCode(6119129);
                                    verifyRecord.setMessage(CommonUtils.getString("ctcc_get_token_err", "ctcc get token err"));
                                }
                                // The original code and the cause-based message are always kept as
                                // the inner values, whichever operator branch ran.
                                verifyRecord.setInnerCode(code);
                                verifyRecord.setInnerMessage(errorMsg);
                            }
                        }
                    }
                }
                try {
                    RecordLogger.log((StepRecord) verifyRecord.clone());
                } catch (CloneNotSupportedException ignored) {
                }
                break;
            case AUTHPAGE:
                // The auth-page flow's pre-verify result follows the same rules as the VERIFY case
                // above, including the operator mapping and the get-token message keys.
                if (authPageRecord != null) {
                    authPageRecord.setStep("preVerify");
                    long start = authPageRecord.getStartTime();
                    long end = System.currentTimeMillis();
                    authPageRecord.setTotalCost(end - start);
                    authPageRecord.setCost(end - start);
                    authPageRecord.setEndTime(end);

                    VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("拉取授权页面步骤运营商預取号接口耗时：", end - start));
                    if (exception == null) {
                        authPageRecord.setError(false);
                    } else {
                        authPageRecord.setError(true);
                        if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                            authPageRecord.setCode(6119102);
                            //网络不可用
                            authPageRecord.setInnerCode(6119102);
                            authPageRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                            authPageRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = exception.getCause();
                            String msg = exception.getMessage();
                            String errorMsg = cause != null ? cause.getMessage() : "";
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = msg;
                            }
                            int code = exception.getCode();
                            if (code >= 6119000) {
                                authPageRecord.setInnerCode(code);
                                // As in the VERIFY case, a code of 6119000 or above stores the
                                // exception message, not errorMsg, as the inner message.
                                authPageRecord.setInnerMessage(msg);
                                authPageRecord.setCode(code);
                                authPageRecord.setMessage(msg);
                            } else {
                                if ("CMCC".equals(OperatorProvider.getInstance().getOperator())) {
                                    authPageRecord.setCode(6119127);
                                    authPageRecord.setMessage(CommonUtils.getString("cmcc_get_token_err", "cmcc get token err"));
                                } else if ("CUCC".equals(OperatorProvider.getInstance().getOperator())) {
                                    authPageRecord.setCode(6119128);
                                    authPageRecord.setMessage(CommonUtils.getString("cucc_get_token_err", "cucc_get token err"));
                                } else if ("CTCC".equals(OperatorProvider.getInstance().getOperator())) {
                                    authPageRecord.setCode(6119129);
                                    authPageRecord.setMessage(CommonUtils.getString("ctcc_get_token_err", "ctcc get token err"));
                                }
                                authPageRecord.setInnerCode(code);
                                authPageRecord.setInnerMessage(errorMsg);
                            }
                        }

                    }
                }
                try {
                    RecordLogger.log((StepRecord) authPageRecord.clone());
                } catch (CloneNotSupportedException ignored) {

                }
                break;
            case PREVERIFY:
                // The pre-verify flow's own result, measured from the start time stamped by
                // startPreVerify, recordEnd(PREVERIFY) or another stamp on preVerifyRecord.
                if (preVerifyRecord != null) {
                    preVerifyRecord.setStep("preVerify");
                    long start = preVerifyRecord.getStartTime();
                    long end = System.currentTimeMillis();
                    preVerifyRecord.setTotalCost(end - start);
                    preVerifyRecord.setCost(end - start);
                    preVerifyRecord.setEndTime(end);

                    VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("预取号步骤运营商預取号接口耗时：", end - start));
                    if (exception == null) {
                        preVerifyRecord.setError(false);
                    } else {
                        preVerifyRecord.setError(true);
                        if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                            //网络不可用
                            preVerifyRecord.setCode(6119102);
                            preVerifyRecord.setInnerCode(6119102);
                            preVerifyRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                            preVerifyRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = exception.getCause();
                            String msg = exception.getMessage();
                            String errorMsg = cause != null ? cause.getMessage() : "";
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = msg;
                            }
                            int code = exception.getCode();
                            if (code >= 6119000) {
                                preVerifyRecord.setInnerCode(code);
                                // Unlike the other two cases in this method, the inner message
                                // here is errorMsg, which is the cause's message when one is
                                // present.
                                preVerifyRecord.setInnerMessage(errorMsg);
                                preVerifyRecord.setCode(code);
                                preVerifyRecord.setMessage(msg);
                            } else {
                                // Uses the same codes, 6119127 to 6119129, as the other flows, but
                                // looks up the message keys ending in _pre_err instead of
                                // _get_token_err.
                                if ("CMCC".equals(OperatorProvider.getInstance().getOperator())) {
                                    preVerifyRecord.setCode(6119127);
                                    preVerifyRecord.setMessage(CommonUtils.getString("cmcc_pre_err", "cmcc pre err"));
                                } else if ("CUCC".equals(OperatorProvider.getInstance().getOperator())) {
                                    preVerifyRecord.setCode(6119128);
                                    preVerifyRecord.setMessage(CommonUtils.getString("cucc_pre_err", "cucc pre err"));
                                } else if ("CTCC".equals(OperatorProvider.getInstance().getOperator())) {
                                    preVerifyRecord.setCode(6119129);
                                    preVerifyRecord.setMessage(CommonUtils.getString("ctcc_pre_err", "ctcc pre err"));
                                }
                                preVerifyRecord.setInnerCode(code);
                                preVerifyRecord.setInnerMessage(errorMsg);
                            }

                        }
                    }
                }
                try {
                    RecordLogger.log((StepRecord) preVerifyRecord.clone());
                } catch (CloneNotSupportedException ignored) {

                }
                break;
            case INIT:
                break;
        }
    }

    /**
     * Closes the auth-page flow. It sets action and step to "authPageOpend" and measures from the
     * last start time stamped on authPageRecord, usually by finishAuthPage. Offline failures get
     * 6119122. The cause is not consulted: both messages are the exception's own message.
     */
    public void recordAuthPageResult(VerifyException exception) {
        if (authPageRecord != null) {
            authPageRecord.setAction("authPageOpend");
            authPageRecord.setStep("authPageOpend");
            long start = authPageRecord.getStartTime();
            long end = System.currentTimeMillis();
            authPageRecord.setTotalCost(end - start);
            authPageRecord.setCost(end - start);
            authPageRecord.setEndTime(end);

            VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("授权页耗时：", end - start));
            if (exception == null) {
                authPageRecord.setError(false);
            } else {
                authPageRecord.setError(true);
                if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                    authPageRecord.setCode(6119122);
                    authPageRecord.setInnerCode(6119122);
                    authPageRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                    authPageRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                } else {
                    String msg = exception.getMessage();
                    int code = exception.getCode();
                    // This uses the same split at 6119000 as elsewhere, so for example code 42 is
                    // reported as code 6119101 with innerCode 42.
                    if (code >= 6119000) {
                        authPageRecord.setInnerCode(code);
                        authPageRecord.setCode(code);
                        authPageRecord.setInnerMessage(msg);
                        authPageRecord.setMessage(msg);
                    } else {
                        authPageRecord.setInnerCode(code);
                        authPageRecord.setCode(6119101);
                        authPageRecord.setInnerMessage(msg);
                        authPageRecord.setMessage(msg);
                    }
                }
            }
            try {
                RecordLogger.log((StepRecord) authPageRecord.clone());
            } catch (CloneNotSupportedException ignored) {

            }
        }
    }

    /**
     * Finishes a cache lookup for the chosen flow, measuring from the start time recordCache
     * stamped. It marks the record as cached. The INIT stage is ignored, as it is in recordCache.
     */
    public void recordCacheResult(VerifyStage stage, VerifyException exception) {
        switch (stage) {
            case VERIFY:
                if (verifyRecord != null) {
                    verifyRecord.setStep("cache");
                    long start = verifyRecord.getStartTime();
                    long end = System.currentTimeMillis();
                    verifyRecord.setTotalCost(end - start);
                    verifyRecord.setCost(end - start);
                    verifyRecord.setEndTime(end);
                    // The cached flag is set before logging, so the logged clone reports a cache
                    // result whether the lookup succeeded or failed.
                    verifyRecord.setCached(true);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("取号步骤缓存接口耗时：", end - start));
                    if (exception == null) {
                        verifyRecord.setError(false);
                    } else {
                        verifyRecord.setError(true);
                        // While offline, the verify and auth-page flows record 6119142 here. The
                        // pre-verify case below uses 6119122 instead.
                        if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                            //网络不可用
                            verifyRecord.setCode(6119142);
                            verifyRecord.setInnerCode(6119142);
                            verifyRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                            verifyRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = exception.getCause();
                            String msg = exception.getMessage();
                            String errorMsg = cause != null ? cause.getMessage() : "";
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = msg;
                            }
                            int code = exception.getCode();
                            // Codes of 6119000 or above pass through unchanged. Lower codes become
                            // 6119101 and are kept only as innerCode.
                            if (code >= 6119000) {
                                verifyRecord.setInnerCode(code);
                                verifyRecord.setCode(code);
                                verifyRecord.setInnerMessage(errorMsg);
                                verifyRecord.setMessage(msg);
                            } else {
                                verifyRecord.setInnerCode(code);
                                verifyRecord.setCode(6119101);
                                verifyRecord.setInnerMessage(errorMsg);
                                verifyRecord.setMessage(msg);
                            }

                        }
                    }
                    try {
                        RecordLogger.log((StepRecord) verifyRecord.clone());
                    } catch (CloneNotSupportedException ignored) {

                    }

                }
                break;
            case AUTHPAGE:
                if (authPageRecord != null) {
                    authPageRecord.setStep("cache");
                    long start = authPageRecord.getStartTime();
                    long end = System.currentTimeMillis();
                    authPageRecord.setTotalCost(end - start);
                    authPageRecord.setCost(end - start);
                    authPageRecord.setEndTime(end);
                    // The auth-page cache result follows the same rules as the verify case above,
                    // including the offline code 6119142.
                    authPageRecord.setCached(true);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("拉取授权页面步骤缓存接口耗时：", end - start));
                    if (exception == null) {
                        authPageRecord.setError(false);
                    } else {
                        authPageRecord.setError(true);
                        if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                            //网络不可用
                            authPageRecord.setCode(6119142);
                            authPageRecord.setInnerCode(6119142);
                            authPageRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                            authPageRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = exception.getCause();
                            String msg = exception.getMessage();
                            String errorMsg = cause != null ? cause.getMessage() : "";
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = msg;
                            }
                            int code = exception.getCode();
                            if (code >= 6119000) {
                                authPageRecord.setInnerCode(code);
                                authPageRecord.setCode(code);
                                authPageRecord.setInnerMessage(errorMsg);
                                authPageRecord.setMessage(msg);
                            } else {
                                authPageRecord.setInnerCode(code);
                                authPageRecord.setCode(6119101);
                                authPageRecord.setInnerMessage(errorMsg);
                                authPageRecord.setMessage(msg);
                            }

                        }
                    }
                    try {
                        RecordLogger.log((StepRecord) authPageRecord.clone());
                    } catch (CloneNotSupportedException ignored) {

                    }
                }
                break;
            case PREVERIFY:
                if (preVerifyRecord != null) {
                    preVerifyRecord.setStep("cache");
                    long start = preVerifyRecord.getStartTime();
                    long end = System.currentTimeMillis();
                    preVerifyRecord.setTotalCost(end - start);
                    preVerifyRecord.setCost(end - start);
                    preVerifyRecord.setEndTime(end);
                    preVerifyRecord.setCached(true);
                    VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("预取号步骤缓存接口耗时：", end - start));
                    // The branches are in the reverse order of the other cases, but the outcome is
                    // the same: the error flag is set from whether an exception was passed.
                    if (exception != null) {
                        preVerifyRecord.setError(true);
                        if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                            //网络不可用
                            preVerifyRecord.setCode(6119122);
                            preVerifyRecord.setInnerCode(6119122);
                            preVerifyRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                            preVerifyRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                        } else {
                            Throwable cause = exception.getCause();
                            String msg = exception.getMessage();
                            String errorMsg = cause != null ? cause.getMessage() : "";
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = msg;
                            }

                            int code = exception.getCode();
                            if (code >= 6119000) {
                                preVerifyRecord.setInnerCode(code);
                                preVerifyRecord.setCode(code);
                                preVerifyRecord.setInnerMessage(errorMsg);
                                preVerifyRecord.setMessage(msg);
                            } else {
                                preVerifyRecord.setInnerCode(code);
                                preVerifyRecord.setCode(6119101);
                                preVerifyRecord.setInnerMessage(errorMsg);
                                preVerifyRecord.setMessage(msg);
                            }
                        }

                    } else {
                        preVerifyRecord.setError(false);
                    }
                    try {
                        RecordLogger.log((StepRecord) preVerifyRecord.clone());
                    } catch (CloneNotSupportedException ignored) {

                    }

                }
                break;
            case INIT:
                break;
        }


    }

    /**
     * Closes the verify flow, normally measuring from the start time stamped by finishVerify.
     * Offline failures get 6119142. Codes below 6119000 are mapped by operator to 6119167, 6119168
     * or 6119169, which differ from the 6119127 to 6119129 used for pre-verify failures.
     */
    public void recordVerifyResult(VerifyException exception) {
        if (verifyRecord != null) {

            // The start time is read before the step is changed. Order does not matter here,
            // because setStep does not touch the start time this class reads back.
            long start = verifyRecord.getStartTime();
            long end = System.currentTimeMillis();
            verifyRecord.setStep("verify");
            verifyRecord.setTotalCost(end - start);
            verifyRecord.setCost(end - start);
            verifyRecord.setEndTime(end);

            VerifyLog.getInstance().d("[SecVerify] ==>%s", TextHelper.concat("取号步骤运营商取號接口耗时：", end - start));
            if (exception == null) {
                verifyRecord.setError(false);
            } else {
                verifyRecord.setError(true);
                if (!CommonUtils.isNetworkAvailable(MobSDK.getContext())) {
                    //网络不可用
                    verifyRecord.setCode(6119142);
                    verifyRecord.setInnerCode(6119142);
                    verifyRecord.setMessage(CommonUtils.getString("network_unexist", "network unexist"));
                    verifyRecord.setInnerMessage(CommonUtils.getString("network_unexist", "network unexist"));
                } else {
                    Throwable cause = exception.getCause();
                    String msg = exception.getMessage();
                    String errorMsg = cause != null ? cause.getMessage() : "";
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = msg;
                    }
                    int code = exception.getCode();
                    if (code >= 6119000) {
                        verifyRecord.setInnerCode(code);
                        // For a code of 6119000 or above the inner message is the exception
                        // message, even when errorMsg came from a cause.
                        verifyRecord.setInnerMessage(msg);
                        verifyRecord.setCode(code);
                        verifyRecord.setMessage(msg);
                    } else {
                        // If the current operator matches none of the three strings, only the
                        // inner code and inner message are updated, and the public code stays as
                        // before.
                        if ("CMCC".equals(OperatorProvider.getInstance().getOperator())) {
                            verifyRecord.setCode(6119167);
                            verifyRecord.setMessage(CommonUtils.getString("cmcc_get_token_err", "cmcc get token err"));
                        } else if ("CUCC".equals(OperatorProvider.getInstance().getOperator())) {
                            verifyRecord.setCode(6119168);
                            verifyRecord.setMessage(CommonUtils.getString("cucc_get_token_err", "cucc_get token err"));
                        } else if ("CTCC".equals(OperatorProvider.getInstance().getOperator())) {
                            verifyRecord.setCode(6119169);
                            verifyRecord.setMessage(CommonUtils.getString("ctcc_get_token_err", "ctcc get token err"));
                        }
                        verifyRecord.setInnerCode(code);
                        verifyRecord.setInnerMessage(errorMsg);
                    }

                }
            }

            try {
                // A clone of the finished verify record is logged. When cloning is unsupported,
                // the result stays on verifyRecord but is never logged.
                RecordLogger.log((StepRecord) verifyRecord.clone());
            } catch (CloneNotSupportedException ignore) {

            }
        }
    }

}
