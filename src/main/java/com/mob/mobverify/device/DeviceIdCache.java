/*
 * Resolves a device identifier in three tiers: the deviceId field in memory, then the value
 * DeviceIdStore holds, then the "oaid" entry nested under "deviceInfo" in a Java-serialized
 * HashMap read from the data cache file comm/dbs/.duid. A value found only in that file is written
 * back through DeviceIdStore, so later lookups stop at the second tier. One shared instance comes
 * from getInstance. Every read failure is logged and becomes null rather than an exception.
 */
package com.mob.mobverify.device;

import android.content.Context;
import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.mobverify.log.VerifyLog;
import com.mob.tools.MobLog;
import com.mob.tools.utils.ResHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

/**
 * @Description DeviceId 缓存
 */
public class DeviceIdCache {

    public String deviceId;
    public static volatile DeviceIdCache instance;

    /**
     * Double-checked locking on the volatile instance.
     */
    public static DeviceIdCache getInstance() {
        if (instance == null) {
            synchronized (DeviceIdCache.class) {
                if (instance == null) {
                    instance = new DeviceIdCache();
                }
            }
        }
        return instance;
    }

    private String loadCachedDeviceId() {
        return DeviceIdStore.getOaid();
    }

    private void saveDeviceId(String deviceId) {
        DeviceIdStore.saveOaid(deviceId);
    }

    /**
     * Once deviceId is non-empty it is returned with no further lookup. If both tiers come back
     * empty, the field stays empty, so the next call tries the store and the file again.
     */
    public String getDeviceId() {
        // 内存缓存
        if (TextUtils.isEmpty(deviceId)) {
            // 本地缓存
            deviceId = loadCachedDeviceId();
            // A value taken from the store returns early without saving, because it is already
            // stored there.
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            // duid里面查找
            deviceId = readOaidFromDuid();
            // Only a non-empty value is saved, so a missing entry never overwrites the store with
            // null.
            if (!TextUtils.isEmpty(deviceId)) {
                saveDeviceId(deviceId);
            }
        }
        return deviceId;
    }

    private String readOaidFromDuid() {
        String oaid = null;
        try {
            HashMap<String, Object> duidMap = readDuidMap();
            if (duidMap != null && !duidMap.isEmpty()) {
                // If the file holds other types under these keys, these casts throw
                // ClassCastException, and the catch below turns that into a null result.
                HashMap<String, Object> deviceInfo = (HashMap<String, Object>) duidMap.get("deviceInfo");
                if (deviceInfo != null && !deviceInfo.isEmpty()) {
                    oaid = (String) deviceInfo.get("oaid");
                }
            }
        } catch (Throwable t) {
            VerifyLog.getInstance().w(t);
        }
        return oaid;
    }

    private HashMap<String, Object> readDuidMap() {
        HashMap<String, Object> ps = null;
        try {
            Context context = MobSDK.getContext();
            File filePs = ResHelper.getDataCacheFile(context, "comm/dbs/.duid");
            ps = readMapFromFile(filePs);
        } catch (Throwable t) {
            VerifyLog.getInstance().w(t);
        }
        return ps;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object> readMapFromFile(File file) {
        try {
            // A missing path or a directory yields null before any stream opens. A
            // SecurityException from these checks does the same.
            if (!file.exists() || !file.isFile()) {
                return null;
            }
        } catch (Throwable t) {
            return null;
        }
        ObjectInputStream oip = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            oip = new ObjectInputStream(fin);
            // An object that is not a HashMap fails this cast and lands in the catch, giving null.
            // The key and value types are not checked here.
            return (HashMap<String, Object>) oip.readObject();
        } catch (Throwable t) {
            MobLog.getInstance().w(t);
        } finally {
            if (oip != null) {
                try {
                    // Closing the ObjectInputStream also closes the FileInputStream beneath it.
                    oip.close();
                } catch (Throwable t) {
                    /**/
                }
            } else if (fin != null) {
                // The ObjectInputStream constructor failed, so fin is closed on its own.
                try {
                    fin.close();
                } catch (Throwable t) {
                    /**/
                }
            }
        }
        return null;
    }
}
