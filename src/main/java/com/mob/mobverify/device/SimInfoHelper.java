/*
 * Picks out the SIM that carries mobile data and reads its ICCID or IMSI. getIccId and getImsi
 * follow the same path. On API 22 and up, if the mobile data switch reads as on, they walk the
 * active subscriptions and stop at the first one whose MCC plus zero-padded MNC matches
 * OperatorCodes.getSimOperator(). The IMSI path then maps that SIM's slot to a subscription id
 * through a reflected SubscriptionManager.getSubId, and reads getSubscriberId for it by
 * reflection. All system services go through the shared DeviceHelper built from MobSDK's context
 * when the class loads. Failures are logged and yield an empty string, false, 0 or null.
 */
package com.mob.mobverify.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.mob.MobSDK;
import com.mob.mobverify.log.VerifyLog;
import com.mob.tools.utils.DeviceHelper;
import com.mob.tools.utils.ReflectHelper;

import java.util.List;

/**
 * @Description 双卡信息helper
 */
public class SimInfoHelper {

    public static Context context;
    /**
     * The assignment inside the argument sets context as a side effect, so both static fields are
     * filled in one step during class initialization.
     */
    public static DeviceHelper deviceHelper = DeviceHelper.getInstance(context = MobSDK.getContext());

    /**
     * 是否拥有指定权限
     */
    public static boolean hasPermission(String permission) {
        boolean result = false;
        try {
            result = deviceHelper.checkPermission(permission);
        } catch (Throwable e) {
            VerifyLog.getInstance().d(e);
        }
        return result;
    }

    /**
     * 获取数据卡的iccid
     */
    public static String getIccId() {
        String iccId = "";
        try {
            // SubscriptionManager and SubscriptionInfo exist from API 22. Older devices get an
            // empty ICCID here, with no fallback, unlike getImsi.
            if (Build.VERSION.SDK_INT >= 22) {
                boolean on;
                ConnectivityManager connMgr = (ConnectivityManager) deviceHelper.getSystemServiceSafe("connectivity");
                on = isMobileDataEnabled(connMgr);
                if (on) {
                    List<SubscriptionInfo> subscriptionList = getActiveSubscriptions();
                    if (subscriptionList != null && !subscriptionList.isEmpty()) {
                        for (SubscriptionInfo subInfo : subscriptionList) {

                            getSubId(subInfo);
                            boolean isData = isDataSubscription(subInfo);
                            if (isData) {
                                // Only the first matching subscription is taken. With two SIMs
                                // that share an operator code, list order decides which ICCID is
                                // returned.
                                String tmpId = subInfo.getIccId();
                                iccId = tmpId;
                                break;
                            }
                        }
                    }
                } else {
                    VerifyLog.getInstance().d("[MobVerify] ==>%s", "Data network OFF");
                }
            } else {
                VerifyLog.getInstance().d("[MobVerify] ==>%s", "API level < 22");
            }
        } catch (Throwable e) {
            VerifyLog.getInstance().d(e);
        }
        // An empty string comes back when data is off, the permission is missing, no SIM matches,
        // or an exception occurs.
        VerifyLog.getInstance().d("[MobVerify] ==>%s", "iccid: " + iccId);
        return iccId;
    }

    /**
     * 返回当前可用Subscription列表
     */
    @SuppressLint("MissingPermission")
    public static List<SubscriptionInfo> getActiveSubscriptions() {
        List<SubscriptionInfo> list = null;
        try {
            if (Build.VERSION.SDK_INT >= 22) {
                SubscriptionManager subMgr = (SubscriptionManager) deviceHelper.getSystemServiceSafe("telephony_subscription_service");
                // Without READ_PHONE_STATE the list stays null. Both callers treat null the same
                // as an empty list.
                if (hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                    list = subMgr.getActiveSubscriptionInfoList();
                }
            }
        } catch (Throwable e) {
            VerifyLog.getInstance().d(e);
        }
        return list;
    }

    /**
     * 返回数据卡的imsi
     */
    public static String getImsi() {
        String imsi = "";
        if (Build.VERSION.SDK_INT >= 22) {
            try {
                boolean on;
                ConnectivityManager connMgr = (ConnectivityManager) deviceHelper.getSystemServiceSafe("connectivity");
                on = isMobileDataEnabled(connMgr);
                if (on) {
                    List<SubscriptionInfo> subscriptionList = getActiveSubscriptions();
                    if (subscriptionList != null && !subscriptionList.isEmpty()) {
                        for (SubscriptionInfo subInfo : subscriptionList) {
                            int subId = getSubId(subInfo);
                            boolean isData = isDataSubscription(subInfo);
                            if (isData) {
                                // The subId from the same subscription selects which SIM's IMSI is
                                // read. If getSubId failed, it is 0.
                                imsi = getSubscriberId(subId);
                                break;
                            }
                        }
                    }
                } else {
                    VerifyLog.getInstance().d("[MobVerify] ==>%s", "Data network OFF");
                }
            } catch (Throwable t) {
                // Any exception while finding the data SIM falls back to DeviceHelper's own IMSI,
                // as an API level below 22 does. A no-match or data-off result stays empty and
                // gets no fallback.
                VerifyLog.getInstance().d(t, "[MobVerify] ==>%s", t.getMessage());
                imsi = deviceHelper.getIMSI();
            }
        } else {
            VerifyLog.getInstance().d("[MobVerify] ==>%s", "API level < 22");
            imsi = deviceHelper.getIMSI();
        }
        return imsi;
    }

    /**
     * 判断Subscription是否为数据卡
     */
    public static boolean isDataSubscription(SubscriptionInfo subscription) {
        boolean dataSim = false;
        try {
            if (Build.VERSION.SDK_INT >= 22 && subscription != null) {
                int mcc = subscription.getMcc();
                int mnc = subscription.getMnc();
                String operator;
                // MNC arrives as an int, so a code like 01 loses its leading zero, and the padding
                // restores it. For example, MCC 460 with MNC 1 becomes "46001", while MNC 11 gives
                // "46011" unchanged.
                if (mnc < 10) {
                    operator = String.valueOf(mcc) + "0" + String.valueOf(mnc);
                } else {
                    operator = String.valueOf(mcc) + String.valueOf(mnc);
                }
                // A SIM counts as the data SIM only when its code equals this operator string. If
                // getSimOperator returned null, the equals call would throw, and the catch would
                // turn that into false.
                dataSim = OperatorCodes.getSimOperator().equals(operator);
            }
        } catch (Throwable e) {
            VerifyLog.getInstance().d(e);
        }
        VerifyLog.getInstance().d("[MobVerify] ==>%s", "isDataSim: " + dataSim);
        return dataSim;
    }

    /**
     * 根据Subscription获取subId
     */
    public static int getSubId(SubscriptionInfo subscription) {
        int subId = 0;
        try {
            if (Build.VERSION.SDK_INT >= 22 && subscription != null) {
                int slotIndex = subscription.getSimSlotIndex();
                SubscriptionManager subMgr = (SubscriptionManager) deviceHelper.getSystemServiceSafe("telephony_subscription_service");
                String clzName = "android.telephony.SubscriptionManager";
                Object obj = ReflectHelper.importClass(clzName);
                // The hidden static getSubId is called by reflection with the slot index and
                // returns an int array. Only the first entry is used, so a null or empty array
                // ends in the catch with subId 0.
                int[] subIds = (int[]) ReflectHelper.invokeStaticMethod(obj,
                        "getSubId",
                        new Object[]{slotIndex},
                        new Class[]{int.class});
                subId = subIds[0];
            }
        } catch (Throwable t) {
            VerifyLog.getInstance().d(t);
        }
        VerifyLog.getInstance().d("[MobVerify] ==>%s", "subId: " + subId + " >>> " + subscription);
        return subId;
    }

    /**
     * 根据subId获取imsi
     */
    public static String getSubscriberId(int subId) {
        String subscriberId = "";
        try {
            // Without READ_PHONE_STATE, no lookup happens and the empty string is returned.
            if (deviceHelper.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) deviceHelper.getSystemServiceSafe("phone");
                // API 22 and above call the getSubscriberId(int) overload. API 21 uses the long
                // overload, so subId is widened. Below 21, the default IMSI is used without any
                // subId.
                if (Build.VERSION.SDK_INT > 21) {
                    subscriberId = (String) ReflectHelper.invokeInstanceMethod(tm,
                            "getSubscriberId",
                            new Object[]{subId},
                            new Class[]{int.class});
                } else if (Build.VERSION.SDK_INT == 21) {
                    subscriberId = (String) ReflectHelper.invokeInstanceMethod(tm,
                            "getSubscriberId",
                            new Object[]{(long) subId},
                            new Class[]{long.class});
                } else {
                    subscriberId = deviceHelper.getIMSI();
                }
            }
        } catch (Throwable t) {
            VerifyLog.getInstance().d(t, "[MobVerify] ==>%s", t.getMessage());
        }
        return subscriberId;
    }

    /**
     * 是否数据开关状态为"开"
     */
    public static boolean isMobileDataEnabled(ConnectivityManager connMgr) {
        boolean on = false;
        try {
            String getMobileDataEnabledMethodName = "getMobileDataEnabled";
            // The reflective call unboxes the returned Boolean. A missing method, a null result or
            // a null connMgr lands in the catch and reports data as off, which makes both lookups
            // return empty.
            on = (Boolean) ReflectHelper.invokeInstanceMethod(connMgr, getMobileDataEnabledMethodName);
            VerifyLog.getInstance().d("[MobVerify] ==>%s", "data is on ---------" + on);
        } catch (Throwable t) {
            VerifyLog.getInstance().d(t, "[MobVerify] ==>%s", "data is on ----reflect error-----");
        }
        return on;
    }
}
