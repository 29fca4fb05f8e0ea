/*
 * Gathers telephony, hardware, advertising and storage identifiers for the device. Platform calls
 * that are not public are reached through reflection handles resolved once by the static
 * initializer. Telephony identifiers come from loadDeviceIds or collectDeviceIds: each tries an
 * identifier service first, then falls back to TelephonyManager per SIM slot, and both leave their
 * results in shared static fields that the public getters read. Getters return "" rather than null
 * and store only non-empty results, so a failed lookup is tried again on the next call. MiuiInfo
 * reads ROM details and checks a package signature; GAIDClient binds to an advertising-id service
 * and speaks its binder protocol by hand.
 */
package com.xiaomi.onetrack.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.xiaomi.onetrack.crypto.HashUtil;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import protect.strings.core.codec.impl.StringDecryptorB;
import protect.strings.core.codec.impl.StringDecryptorA;

/**
 * Only static members and static caches, with no locking around most of them. Two threads can race
 * to fill the same cache, but both would compute the same value.
 */
public class DeviceUtil {
    private static final String DEFAULT_ID_A = null;
    private static final String DEFAULT_ID_B = null;
    public static final int IMEI_LENGTH = 15;
    /**
     * The validators use these length limits: IMEI must be exactly 15 characters, MEID exactly 14,
     * and subscriber ids anywhere from 6 to 15 inclusive.
     */
    public static final int ID_MIN_LENGTH = 6;
    private static final int ID_MAX_LENGTH = 15;
    private static final int MEID_LENGTH = 14;
    /**
     * Set once loadDeviceIds has run under the read permission, whether or not it found ids. After
     * that, cachedDeviceIds is returned without asking the platform again.
     */
    private static volatile boolean idsLoaded = false;
    /**
     * Reflection handles filled by the static initializer. Each stays null if its lookup failed,
     * and every user checks for null before invoking.
     */
    private static Method systemPropertyGetter = null;
    private static Object idServiceInstance = null;
    private static Method imeiListGetter = null;
    private static Method meidListGetter = null;
    private static Method imeiBySlotGetter = null;
    private static Method slotIdGetter = null;
    /**
     * Smallest id of the sorted list that loadDeviceIds produces. cachedSecondImei holds the next
     * one, and only when the list has at least two entries.
     */
    private static volatile String cachedImei = null;
    private static volatile String cachedSecondImei = null;
    /**
     * Exactly the list that loadDeviceIds stored, which may be null or empty. Later callers of
     * loadDeviceIds receive this same object, not a copy.
     */
    private static volatile List<String> cachedDeviceIds = null;
    /**
     * Written only as a side effect of collectDeviceIds. It holds the smallest valid MEID from the
     * service, or the single MEID read from TelephonyManager.
     */
    private static String primaryDeviceId = "";
    private static String cachedRomId = "";
    private static String cachedSerial = "";
    private static String cachedProviderId = "";
    /**
     * Starts as null, unlike its neighbours. clearCachedGaid puts it back to null so that the next
     * getGaid call binds to the service again.
     */
    private static String cachedGaid = null;
    /**
     * Hash caches: an empty string means "not computed yet", and the getters store only non-empty
     * hashes.
     */
    private static String cachedHashedImeiSha256 = "";
    private static String cachedHashedImeiSha1 = "";
    private static String cachedHashedImeiMd5 = "";
    private static String cachedHashedSecondImeiSha256 = "";
    private static String cachedHashedSecondImeiSha1 = "";
    private static String cachedHashedSecondImeiMd5 = "";
    private static String cachedHashedPrimaryIdSha1 = "";
    private static String cachedHashedPrimaryIdMd5 = "";
    private static String cachedHashedSerialSha1 = "";
    private static String cachedHashedSerialMd5 = "";
    /**
     * Boxed so that null means "not checked yet". isMiuiSignedCached fills it on first use.
     */
    private static Boolean cachedMiuiSigned = null;
    /**
     * Filled by getDeviceType only for its first two outcomes. The default outcome is recomputed
     * on every call.
     */
    private static String cachedDeviceType = "";
    private static final String defaultString = StringDecryptorB.decode(new byte[]{}, 128);

    static {
        // The three lookups sit in separate try blocks, so a class missing on one platform build
        // does not stop the other handles from being resolved.
        try {
            Class<?> systemPropertiesClass = Class
                    .forName(StringDecryptorA.decode(new byte[]{}, 32));
            systemPropertyGetter = systemPropertiesClass.getMethod(StringDecryptorA.decode(new byte[]{}, 51), String.class);
        } catch (Throwable e) {
            LogUtil.e(StringDecryptorB.decode(new byte[]{}, 44),
                    StringDecryptorA.decode(new byte[]{}, 227) + e.getMessage());
        }

        try {
            Class<?> telephonyIdServiceClass = Class
                    .forName(StringDecryptorB.decode(new byte[]{}, 141));
            // The id service is obtained by calling a static factory, invoke(null). The instance
            // becomes the receiver for every method handle in this block.
            idServiceInstance = telephonyIdServiceClass.getMethod(StringDecryptorA.decode(new byte[]{}, 242))
                    .invoke(null);
            imeiListGetter = telephonyIdServiceClass.getMethod(StringDecryptorB.decode(new byte[]{}, 68));
            meidListGetter = telephonyIdServiceClass.getMethod(StringDecryptorB.decode(new byte[]{}, 225));
            // slotIdGetter takes a slot index. getSlotSubscriberIdsBelow29 uses it as a fallback
            // source for both slots.
            slotIdGetter = telephonyIdServiceClass.getMethod(StringDecryptorB.decode(new byte[]{}, 128),
                    int.class);
        } catch (Throwable e) {
            LogUtil.e(StringDecryptorB.decode(new byte[]{}, 139),
                    StringDecryptorA.decode(new byte[]{}, 42) + e.getMessage());
        }

        try {
            // The per-slot lookup is resolved only on API 21 and later. Below that,
            // imeiBySlotGetter stays null and getImeiListBySlot returns null at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Class telephonyManagerClass = Class.forName(StringDecryptorB.decode(new byte[]{}, 79));
                imeiBySlotGetter = telephonyManagerClass.getMethod(StringDecryptorA.decode(new byte[]{}, 237),
                        int.class);
            }
        } catch (Throwable e) {
            LogUtil.e(StringDecryptorA.decode(new byte[]{}, 219),
                    StringDecryptorB.decode(new byte[]{}, 34) + e.getMessage());
        }
    }

    /**
     * Serves cached value if present; otherwise runs collectDeviceIds only for its side effect on
     * primaryDeviceId and ignores the list it returns.
     */
    private static String getPrimaryDeviceId(Context context) {
        if (!TextUtils.isEmpty(primaryDeviceId)) {
            return primaryDeviceId;
        }

        collectDeviceIds(context);
        if (!TextUtils.isEmpty(primaryDeviceId)) {
            return primaryDeviceId;
        }
        return "";
    }

    /**
     * Reads one IMEI per slot through the reflective TelephonyManager method. Invalid values are
     * dropped, so the result can be an empty list, and that list still counts as a success. Any
     * exception yields null.
     */
    private static List<String> getImeiListBySlot(Context context) {
        if (imeiBySlotGetter == null) {
            return null;
        }
        try {
            List<String> deviceIds = new ArrayList();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(StringDecryptorB.decode(new byte[]{}, 105));
            // Slot 0 is always queried. Slot 1 is queried only when isDualSimDevice reports a
            // dual-SIM build.
            String imei0 = (String) imeiBySlotGetter.invoke(tm, 0);
            if (isValidImei(imei0)) {
                deviceIds.add(imei0);
            }
            if (isDualSimDevice()) {
                String imei1 = (String) imeiBySlotGetter.invoke(tm, 1);
                if (isValidImei(imei1)) {
                    deviceIds.add(imei1);
                }
            }
            return deviceIds;
        } catch (Exception e) {
            LogUtil.d(StringDecryptorB.decode(new byte[]{}, 70),
                    StringDecryptorB.decode(new byte[]{}, 98)
                            + e.getMessage());
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    private static List<String> getImeiListLegacy(Context context) {
        try {
            List<String> deviceIds = new ArrayList();
            Class<?> androidTelephonyManager = Class.forName(StringDecryptorB.decode(new byte[]{}, 180));
            if (isDualSimDevice()) {
                Method getImei0 = androidTelephonyManager.getMethod(StringDecryptorB.decode(new byte[]{}, 80),
                        int.class);
                // invoke(null, 0) calls a static method. The cast assumes it returns a
                // TelephonyManager for slot 0.
                String imei0 = ((TelephonyManager) getImei0.invoke(null, 0)).getDeviceId();
                Method getImei1 = androidTelephonyManager.getMethod(StringDecryptorA.decode(new byte[]{}, 12),
                        int.class);
                String imei1 = ((TelephonyManager) getImei1.invoke(null, 1)).getDeviceId();
                if (isValidImei(imei0)) {
                    deviceIds.add(imei0);
                }
                if (isValidImei(imei1)) {
                    deviceIds.add(imei1);
                }
            } else {
                // Single-SIM branch: a no-argument static factory, then the single device id.
                Method getImei = androidTelephonyManager.getMethod(StringDecryptorB.decode(new byte[]{}, 120));
                String imei = ((TelephonyManager) getImei.invoke(null)).getDeviceId();
                if (isValidImei(imei)) {
                    deviceIds.add(imei);
                }
            }
            return deviceIds;
        } catch (Throwable th) {
            LogUtil.d(StringDecryptorB.decode(new byte[]{}, 204),
                    StringDecryptorA.decode(new byte[]{}, 53) + th.getMessage());
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    private static List<String> collectDeviceIds(Context context) {
        if (!PermissionUtil.canReadImei(context)) {
            return null;
        }

        if (meidListGetter != null) {
            try {
                List<String> deviceIds = (List) meidListGetter.invoke(idServiceInstance);
                if (deviceIds != null) {
                    // One invalid entry rejects the whole service list. For example,
                    // ["A0000012345678", "12"] fails on "12", and the code moves on to the
                    // TelephonyManager path.
                    if (deviceIds.size() > 0 && !hasInvalidMeid(deviceIds)) {
                        // Sorting in place makes the primary id the lexically smallest one. For
                        // example, [B…, A…] becomes [A…, B…] and A… is stored.
                        Collections.sort(deviceIds);
                        primaryDeviceId = deviceIds.get(0);
                        return deviceIds;
                    }
                }
            } catch (Exception ex) {
                LogUtil.d(StringDecryptorB.decode(new byte[]{}, 31),
                        StringDecryptorA.decode(new byte[]{}, 236) + ex.getMessage());
            }
        }

        try {
            Class<?> androidTelephonyManager = Class.forName(StringDecryptorA.decode(new byte[]{}, 155));
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(StringDecryptorA.decode(new byte[]{}, 195));
            String deviceId = null;
            if (androidTelephonyManager != null) {
                // On API 26 and later one TelephonyManager method is looked up reflectively; older
                // levels use another. Either one runs against the real TelephonyManager instance.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Method getMeid = androidTelephonyManager
                            .getMethod(StringDecryptorA.decode(new byte[]{}, 117));
                    if (getMeid != null) {
                        deviceId = (String) getMeid.invoke(tm);
                    }
                } else {
                    Method getDeviceId = androidTelephonyManager
                            .getMethod(StringDecryptorB.decode(new byte[]{}, 249));
                    if (getDeviceId != null) {
                        deviceId = (String) getDeviceId.invoke(tm);
                    }
                }
            }
            // Only a 14-character value passes. That value becomes both the single-element result
            // and primaryDeviceId.
            if (isValidMeid(deviceId)) {
                List<String> deviceIds = new ArrayList<>();
                deviceIds.add(deviceId);
                primaryDeviceId = deviceId;
                return deviceIds;
            }
        } catch (Throwable ex) {
            LogUtil.d(StringDecryptorB.decode(new byte[]{}, 240),
                    StringDecryptorB.decode(new byte[]{}, 208) + ex.getMessage());
        }
        return null;
    }

    private static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns true for a signature match before it looks at the UI mode. A matching package makes
     * this true even on a phone, and otherwise the result is true only for the television UI mode.
     */
    private static boolean isTvOrMiuiDevice(Context context) {
        if (MiuiInfo.isMiuiSigned(context)) {
            return true;
        } else {
            return (context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
        }
    }

    /**
     * Public pass-through to readSystemProperty. It returns null when the reflective getter is
     * missing or fails.
     */
    public static String getSystemProperty(String key) {
        return readSystemProperty(key);
    }

    /**
     * Hashes whatever getImei returns and stores the digest. The SHA-1 and SHA-256 variants below
     * follow the same cache-then-derive pattern with their own cache fields.
     */
    public static String getHashedImeiMd5(Context context) {
        if (!TextUtils.isEmpty(cachedHashedImeiMd5)) {
            return cachedHashedImeiMd5;
        }

        // getImei may trigger loadDeviceIds, which checks the permission and queries the platform
        // on its first call.
        String rawId = getImei(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedHashedImeiMd5 = HashUtil.md5(rawId);
            return cachedHashedImeiMd5;
        }
        return "";
    }

    public static String getHashedImeiSha1(Context context) {
        if (!TextUtils.isEmpty(cachedHashedImeiSha1)) {
            return cachedHashedImeiSha1;
        }

        String rawId = getImei(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedHashedImeiSha1 = HashUtil.sha1(rawId);
            return cachedHashedImeiSha1;
        }
        return "";
    }

    public static String getHashedImeiSha256(Context context) {
        if (!TextUtils.isEmpty(cachedHashedImeiSha256)) {
            return cachedHashedImeiSha256;
        }

        String rawId = getImei(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedHashedImeiSha256 = HashUtil.sha256(rawId);
            return cachedHashedImeiSha256;
        }
        return "";
    }

    /**
     * Relies on loadDeviceIds having sorted the ids. The second IMEI exists only when at least two
     * valid ids were found, otherwise "".
     */
    public static String getSecondImei(Context context) {
        if (!TextUtils.isEmpty(cachedSecondImei)) {
            return cachedSecondImei;
        }

        loadDeviceIds(context);
        if (!TextUtils.isEmpty(cachedSecondImei)) {
            return cachedSecondImei;
        }
        return "";
    }

    /**
     * Same cache-then-hash pattern as the first-IMEI variants, applied to getSecondImei.
     */
    public static String getHashedSecondImeiMd5(Context context) {
        if (!TextUtils.isEmpty(cachedHashedSecondImeiMd5)) {
            return cachedHashedSecondImeiMd5;
        }

        String rawId = getSecondImei(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedHashedSecondImeiMd5 = HashUtil.md5(rawId);
            return cachedHashedSecondImeiMd5;
        }
        return "";
    }

    public static String getHashedSecondImeiSha1(Context context) {
        if (!TextUtils.isEmpty(cachedHashedSecondImeiSha1)) {
            return cachedHashedSecondImeiSha1;
        }

        String rawId = getSecondImei(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedHashedSecondImeiSha1 = HashUtil.sha1(rawId);
            return cachedHashedSecondImeiSha1;
        }
        return "";
    }

    public static String getHashedSecondImeiSha256(Context context) {
        if (!TextUtils.isEmpty(cachedHashedSecondImeiSha256)) {
            return cachedHashedSecondImeiSha256;
        }

        String rawId = getSecondImei(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedHashedSecondImeiSha256 = HashUtil.sha256(rawId);
            return cachedHashedSecondImeiSha256;
        }
        return "";
    }

    /**
     * Unlike the IMEI hashes, these derive from getPrimaryDeviceId, meaning the MEID path through
     * collectDeviceIds, not from loadDeviceIds.
     */
    public static String getHashedPrimaryIdMd5(Context context) {
        if (!TextUtils.isEmpty(cachedHashedPrimaryIdMd5)) {
            return cachedHashedPrimaryIdMd5;
        }

        String rawId = getPrimaryDeviceId(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedHashedPrimaryIdMd5 = HashUtil.md5(rawId);
            return cachedHashedPrimaryIdMd5;
        }
        return "";
    }

    public static String getHashedPrimaryIdSha1(Context context) {
        if (!TextUtils.isEmpty(cachedHashedPrimaryIdSha1)) {
            return cachedHashedPrimaryIdSha1;
        }

        String rawId = getPrimaryDeviceId(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedHashedPrimaryIdSha1 = HashUtil.sha1(rawId);
            return cachedHashedPrimaryIdSha1;
        }
        return "";
    }

    /**
     * Stores the first non-empty MiuiInfo.getRomVersion result. An empty result is not stored, so
     * the settings and file reads are repeated on the next call.
     */
    public static String getRomId(Context context) {
        if (!TextUtils.isEmpty(cachedRomId)) {
            return cachedRomId;
        }

        String rawId = MiuiInfo.getRomVersion(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedRomId = rawId;
            return cachedRomId;
        }
        return "";
    }

    public static String getSerialNumber(Context context) {
        if (!TextUtils.isEmpty(cachedSerial)) {
            return cachedSerial;
        }

        // getBuildSerial writes cachedSerial too when it succeeds, so either method can fill the
        // cache.
        String rawId = getBuildSerial(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedSerial = rawId;
            return rawId;
        }
        return "";
    }

    /**
     * Hashes of getSerialNumber, stored only when the serial is non-empty.
     */
    public static String getHashedSerialMd5(Context context) {
        if (!TextUtils.isEmpty(cachedHashedSerialMd5)) {
            return cachedHashedSerialMd5;
        }

        String rawId = getSerialNumber(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedHashedSerialMd5 = HashUtil.md5(rawId);
            return cachedHashedSerialMd5;
        }
        return "";
    }

    public static String getHashedSerialSha1(Context context) {
        if (!TextUtils.isEmpty(cachedHashedSerialSha1)) {
            return cachedHashedSerialSha1;
        }

        String rawId = getSerialNumber(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedHashedSerialSha1 = HashUtil.sha1(rawId);
            return cachedHashedSerialSha1;
        }
        return "";
    }

    /**
     * Two sources are tried in order. First, the MIME type a content provider returns for a fixed
     * URI is treated as the id string; then a reflective static method that takes a
     * ContentResolver. Only a non-empty string is stored.
     */
    public static String getProviderId(Context context) {
        if (!TextUtils.isEmpty(cachedProviderId)) {
            return cachedProviderId;
        }

        try {
            String idUri = StringDecryptorB.decode(new byte[]{}, 239);
            ContentResolver contentResolver = context.getContentResolver();
            String rawId = contentResolver.getType(Uri.parse(idUri));
            if (!TextUtils.isEmpty(rawId)) {
                cachedProviderId = rawId;
                return cachedProviderId;
            }

            Class<?> classMiuiSettings = Class
                    .forName(StringDecryptorB.decode(new byte[]{}, 56));
            Method getOaid = classMiuiSettings.getDeclaredMethod(StringDecryptorA.decode(new byte[]{}, 79),
                    ContentResolver.class);
            Object oaidResult = getOaid.invoke(null, context.getContentResolver());

            // The instanceof test rejects both a null result and a non-String return value before
            // the cast.
            if (oaidResult instanceof String && !TextUtils.isEmpty((String) oaidResult)) {
                cachedProviderId = (String) oaidResult;
                return cachedProviderId;
            }

        } catch (Throwable t) {
            LogUtil.d(StringDecryptorB.decode(new byte[]{}, 189),
                    StringDecryptorB.decode(new byte[]{}, 7) + t.getMessage());
        }

        // Failures are not stored, so every later call repeats both provider queries until one
        // succeeds.
        return "";
    }

    /**
     * Runs blocking service bindings. The caller must not be on the main thread, because the
     * connection callbacks arrive there and awaitBinder would wait out its timeout.
     */
    public static String getGaid(Context context) {
        if (!TextUtils.isEmpty(cachedGaid)) {
            return cachedGaid;
        }

        // When ad tracking is limited, "" is returned without caching, so the check runs again on
        // the next call. A failed check counts as not limited.
        if (GAIDClient.isAdTrackingLimited(context)) {
            return "";
        }

        String rawId = GAIDClient.fetchGaid(context);
        if (!TextUtils.isEmpty(rawId)) {
            cachedGaid = rawId;
            return cachedGaid;
        }
        return "";
    }

    /**
     * Returns MD5 hashes of the loaded ids in their sorted order, or an empty list (never null)
     * when no ids are available.
     */
    public static List<String> getHashedDeviceIds(Context context) {
        List<String> deviceIds = loadDeviceIds(context);
        List<String> hashedIds = new ArrayList();
        if (deviceIds != null && !deviceIds.isEmpty()) {
            for (int i = 0; i < deviceIds.size(); i++) {
                if (!TextUtils.isEmpty(deviceIds.get(i))) {
                    hashedIds.add(i, HashUtil.md5(deviceIds.get(i)));
                }
            }
        }
        return hashedIds;
    }

    @SuppressLint("MissingPermission")
    public static List<String> loadDeviceIds(Context context) {
        List<String> deviceIds = null;
        if (PermissionUtil.canReadImei(context)) {
            // The stored list was already sorted on the first load, so returning it early keeps
            // cachedImei consistent.
            if (idsLoaded) {
                return cachedDeviceIds;
            }
            // The identifier service is preferred. The per-slot TelephonyManager lookups run only
            // when it yields nothing.
            deviceIds = getIdListFromService();
            if (deviceIds == null || deviceIds.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    deviceIds = getImeiListBySlot(context);
                } else {
                    deviceIds = getImeiListLegacy(context);
                }
            }
            // A null or empty result is stored and marked as loaded as well, so the platform is
            // not asked again while the process lives.
            cachedDeviceIds = deviceIds;
            idsLoaded = true;
        }
        if (deviceIds != null && !deviceIds.isEmpty()) {
            // Sorting in place also reorders cachedDeviceIds, because both refer to the same list.
            // For example, [8672…, 8651…] becomes [8651…, 8672…], giving cachedImei 8651… and
            // cachedSecondImei 8672….
            Collections.sort(deviceIds);
            cachedImei = deviceIds.get(0);
            if (deviceIds.size() >= 2) {
                cachedSecondImei = deviceIds.get(1);
            }
        }
        return deviceIds;
    }

    /**
     * Runs the MEID path, orders the result with DeviceIdComparator, and replaces each id with
     * HashUtil.digest of it in place. It returns the list's toString form, for example "[h1, h2]",
     * and "" when there are no ids or on error.
     */
    public static String getSortedHashedDeviceIds(Context context) {
        try {
            List<String> deviceIds = collectDeviceIds(context);
            if (deviceIds != null) {
                Collections.sort(deviceIds, new DeviceIdComparator());
                for (int i = 0; i < deviceIds.size(); i++) {
                    deviceIds.set(i, HashUtil.digest(deviceIds.get(i)));
                }
                return deviceIds.toString();
            }
        } catch (Throwable e) {
            LogUtil.e(StringDecryptorB.decode(new byte[]{}, 151),
                    StringDecryptorA.decode(new byte[]{}, 47), e);
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static List<String> getSubscriberIds(Context context) {
        if (PermissionUtil.canReadPhoneState(context)) {
            List<String> deviceIds = new ArrayList();
            String imsi0 = "";
            String imsi1 = "";
            try {
                if (isDualSimDevice()) {
                    Class<?> telephonyManagerClass = Class
                            .forName(StringDecryptorB.decode(new byte[]{}, 227));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                                StringDecryptorB.decode(new byte[]{}, 241));
                        SubscriptionManager subscriptionManager = (SubscriptionManager) context
                                .getSystemService(
                                        StringDecryptorA.decode(new byte[]{}, 32));
                        Class<?> subscriptionInfoClass = Class
                                .forName(StringDecryptorB.decode(new byte[]{}, 229));
                        // Each helper call queries both slots, and each result is indexed for one
                        // slot, so every platform lookup runs twice.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            imsi0 = getSlotSubscriberIdsFromSub(telephonyManagerClass, subscriptionInfoClass, tm,
                                    subscriptionManager)[0];
                            imsi1 = getSlotSubscriberIdsFromSub(telephonyManagerClass, subscriptionInfoClass, tm,
                                    subscriptionManager)[1];
                        } else {
                            imsi0 = getSlotSubscriberIdsBelow29(telephonyManagerClass, subscriptionInfoClass, tm,
                                    subscriptionManager)[0];
                            imsi1 = getSlotSubscriberIdsBelow29(telephonyManagerClass, subscriptionInfoClass, tm,
                                    subscriptionManager)[1];
                        }
                    } else {
                        // Below API 22 the SubscriptionManager path is unavailable, so static
                        // per-slot TelephonyManager factories are used, as in getImeiListLegacy.
                        Method getImsi0 = telephonyManagerClass.getMethod(StringDecryptorA.decode(new byte[]{}, 164),
                                int.class);
                        imsi0 = ((TelephonyManager) getImsi0.invoke(null, 0)).getSubscriberId();
                        Method getImsi1 = telephonyManagerClass.getMethod(StringDecryptorB.decode(new byte[]{}, 21),
                                int.class);
                        imsi1 = ((TelephonyManager) getImsi1.invoke(null, 1)).getSubscriberId();
                    }
                    // isValidDeviceId rejects null, so a slot the helper could not read becomes ""
                    // rather than null.
                    deviceIds.add(isValidDeviceId(imsi0) ? imsi0 : "");
                    deviceIds.add(isValidDeviceId(imsi1) ? imsi1 : "");
                } else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(
                            StringDecryptorB.decode(new byte[]{}, 8));
                    String imsi = tm.getSubscriberId();
                    if (isValidDeviceId(imsi)) {
                        deviceIds.add(imsi);
                    }
                }
                return deviceIds;
            } catch (SecurityException e) {
                LogUtil.d(StringDecryptorA.decode(new byte[]{}, 9),
                        StringDecryptorA.decode(new byte[]{}, 0));
                return null;
            } catch (Throwable e) {
                LogUtil.e(StringDecryptorA.decode(new byte[]{}, 53),
                        StringDecryptorB.decode(new byte[]{}, 103) + e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    public static String getBuildSerial(Context context) {
        String serial = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (PermissionUtil.canReadPhoneState(context)) {
                try {
                    Class<?> buildClass = Class
                            .forName(StringDecryptorB.decode(new byte[]{}, 181));
                    Method getSerial = buildClass.getMethod(StringDecryptorB.decode(new byte[]{}, 190));
                    if (getSerial != null) {
                        serial = (String) getSerial.invoke(null);
                    }
                } catch (Throwable e) {
                    LogUtil.d(StringDecryptorB.decode(new byte[]{}, 128),
                            StringDecryptorB.decode(new byte[]{}, 178) + e.getMessage());
                }
            }
        } else {
            serial = Build.SERIAL;
        }

        // A value equal to the decoded placeholder is rejected just as an empty one is. Only real
        // values are stored in cachedSerial.
        if (!TextUtils.isEmpty(serial) && !StringDecryptorA.decode(new byte[]{}, 133)
                .equals(serial)) {
            cachedSerial = serial;
            return cachedSerial;
        }
        return "";
    }

    /**
     * Passes every entry to HashUtil.digest, including the "" placeholders of dual-SIM lists, and
     * returns the list's toString form. It returns "" when the ids are unavailable or hashing
     * throws.
     */
    public static String getHashedSubscriberIds(Context context) {
        try {
            List<String> subscriberIds = getSubscriberIds(context);
            if (subscriberIds != null) {
                for (int i = 0; i < subscriberIds.size(); i++) {
                    subscriberIds.set(i, HashUtil.digest(subscriberIds.get(i)));
                }
                return subscriberIds.toString();
            }
        } catch (Throwable e) {
            LogUtil.e(LogUtil.tag(
                    StringDecryptorB.decode(new byte[]{}, 149)),
                    StringDecryptorA.decode(new byte[]{}, 72),
                    e);
        }
        return "";
    }

    /**
     * The checks run in a fixed order: a platform feature flag first, then the signature or
     * television test. The first match decides the stored type.
     */
    public static String getDeviceType(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceType)) {
            return cachedDeviceType;
        }

        if (isMiuiFeatureEnabled()) {
            cachedDeviceType = StringDecryptorA.decode(new byte[]{}, 196);
            return cachedDeviceType;
        } else if (isTvOrMiuiDevice(context)) {
            cachedDeviceType = StringDecryptorB.decode(new byte[]{}, 119);
            return cachedDeviceType;
        } else {
            // This default is returned without being stored, so both checks run again on every
            // call that reaches it.
            return StringDecryptorA.decode(new byte[]{}, 119);
        }
    }

    /**
     * Unlike isTvOrMiuiDevice, which calls MiuiInfo.isMiuiSigned directly, this caches the boolean
     * in cachedMiuiSigned.
     */
    public static boolean isMiuiSignedCached(Context context) {
        if (cachedMiuiSigned == null) {
            cachedMiuiSigned = MiuiInfo.isMiuiSigned(context);
        }
        return cachedMiuiSigned.booleanValue();
    }

    /**
     * Delegates entirely to the OaidManager singleton.
     */
    public static String getOaid(Context context) {
        return OaidManager.getInstance().getOaid(context);
    }

    /**
     * Uses the full physical display size on API 17 and later, which includes system decorations.
     * Older levels use the app-visible size.
     */
    public static String getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(StringDecryptorB.decode(new byte[]{}, 72));
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }

        // The height, point.y, is passed before the width, so the format places height first.
        return String
                .format(StringDecryptorB.decode(new byte[]{}, 11),
                        point.y, point.x);
    }

    /**
     * Triggers loadDeviceIds at most until it has succeeded once. Without permission or valid ids,
     * every call tries again and returns "".
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        loadDeviceIds(context);
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }
        return "";
    }

    /**
     * Calls the reflective system-property getter. It returns null if the getter was never
     * resolved or the call threw.
     */
    private static String readSystemProperty(String key) {
        try {
            if (systemPropertyGetter != null) {
                // String.valueOf turns a null reflective result into the text "null" rather than a
                // null reference.
                return String.valueOf(systemPropertyGetter.invoke(null, key));
            }
        } catch (Exception e) {
            LogUtil.d(StringDecryptorB.decode(new byte[]{}, 189),
                    StringDecryptorB.decode(new byte[]{}, 253) + e.getMessage());
        }
        return null;
    }

    /**
     * Accepts exactly 15 characters that do not match the rejection pattern. The pattern is
     * checked with String.matches, so it must match the whole string.
     */
    private static boolean isValidImei(String imei) {
        return imei != null && imei.length() == IMEI_LENGTH
                && !imei.matches(StringDecryptorA.decode(new byte[]{}, 113));
    }

    /**
     * Same rule as isValidImei but with length 14.
     */
    private static boolean isValidMeid(String meid) {
        return meid != null && meid.length() == MEID_LENGTH
                && !meid.matches(StringDecryptorB.decode(new byte[]{}, 138));
    }

    /**
     * Accepts lengths 6 through 15 inclusive. For example, a 5-character id fails, while 6- and
     * 15-character ids pass if they do not match the pattern.
     */
    private static boolean isValidDeviceId(String deviceId) {
        return deviceId != null && deviceId.length() >= ID_MIN_LENGTH
                && deviceId.length() <= ID_MAX_LENGTH
                && !deviceId.matches(StringDecryptorA.decode(new byte[]{}, 166));
    }

    /**
     * Returns a system property and falls back to Build.MODEL when the property is null or empty.
     */
    public static String getDeviceIdentifier() {
        try {
            String identifier = readSystemProperty(StringDecryptorA.decode(new byte[]{}, 218));
            if (TextUtils.isEmpty(identifier)) {
                identifier = getDeviceModel();
            }
            return identifier;
        } catch (Exception e) {
            LogUtil.e(StringDecryptorB.decode(new byte[]{}, 95),
                    StringDecryptorA.decode(new byte[]{}, 224), e);
            return "";
        }
    }

    /**
     * Reads a property through SystemPropertyUtil with "" as the default and falls back to
     * Build.DEVICE when the result is empty.
     */
    public static String getDeviceCodename() {
        try {
            String codename = SystemPropertyUtil.get(StringDecryptorB.decode(new byte[]{}, 39),
                    "");
            if (TextUtils.isEmpty(codename)) {
                codename = Build.DEVICE;
            }
            return codename;
        } catch (Exception e) {
            LogUtil.e(StringDecryptorA.decode(new byte[]{}, 119),
                    StringDecryptorB.decode(new byte[]{}, 163), e);
            return "";
        }
    }

    /**
     * Single property read with "" as the default.
     */
    public static String getRomVersionProperty() {
        return SystemPropertyUtil.get(StringDecryptorB.decode(new byte[]{}, 89),
                "");
    }

    public static String getRomBuildProperty() {
        try {
            return SystemPropertyUtil.get(StringDecryptorB.decode(new byte[]{}, 51),
                    "");
        } catch (Exception e) {
            LogUtil.e(LogUtil.tag(StringDecryptorA.decode(new byte[]{}, 163)),
                    StringDecryptorB.decode(new byte[]{}, 44),
                    e);
            return "";
        }

    }

    /**
     * Read through the reflective getter, so the result can be null.
     */
    public static String getBrandProperty() {
        return readSystemProperty(StringDecryptorB.decode(new byte[]{}, 85));
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Same null-capable reflective read as getBrandProperty.
     */
    public static String getOsVersionProperty() {
        return readSystemProperty(StringDecryptorA.decode(new byte[]{}, 157));
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Two sources are tried: a public static Boolean field, then a static (String, boolean) method
     * called with default false. The first that succeeds decides; if both throw, the answer is
     * false.
     */
    private static boolean isMiuiFeatureEnabled() {
        try {
            Class devFeatureClass = Class
                    .forName(StringDecryptorB.decode(new byte[]{}, 153));
            if (devFeatureClass != null) {
                Field field = devFeatureClass.getField(StringDecryptorA.decode(new byte[]{}, 231));
                // A null field value fails on unboxing. The throwable is caught and the second
                // source is tried.
                return (Boolean) field.get(null);
            }
        } catch (Throwable e) {
            LogUtil.e(StringDecryptorB.decode(new byte[]{}, 164),
                    StringDecryptorA.decode(new byte[]{}, 39) + e.getMessage());
        }

        try {
            Class buildClass = Class
                    .forName(StringDecryptorB.decode(new byte[]{}, 103));
            if (buildClass != null) {
                Method method = buildClass.getMethod(StringDecryptorB.decode(new byte[]{}, 115),
                        String.class, boolean.class);
                return (Boolean) method.invoke(null, StringDecryptorA.decode(new byte[]{}, 106), false);
            }
        } catch (Throwable e) {
            LogUtil.e(StringDecryptorA.decode(new byte[]{}, 117),
                    StringDecryptorA.decode(new byte[]{}, 105) + e.getMessage());
        }

        return false;
    }

    /**
     * Returns the service's IMEI list only if it is non-empty and every entry passes isValidImei;
     * otherwise null. It also returns null when the handle is missing or the device is on the
     * legacy exclusion list.
     */
    private static List<String> getIdListFromService() {
        if (imeiListGetter == null) {
            return null;
        }

        if (isLegacyExcludedDevice()) {
            return null;
        }

        try {
            List<String> deviceIds = (List) imeiListGetter.invoke(idServiceInstance);
            if (deviceIds != null) {
                // A single invalid entry discards the whole list. loadDeviceIds then falls back to
                // per-slot reading.
                if (deviceIds.size() <= 0 || hasInvalidImei(deviceIds)) {
                    return null;
                }

                return deviceIds;
            }
        } catch (Exception ex) {
            LogUtil.d(StringDecryptorA.decode(new byte[]{}, 244),
                    StringDecryptorA.decode(new byte[]{}, 123) + ex.getMessage());
        }
        return null;
    }

    /**
     * Returns true at the first entry that fails isValidImei, and false for an empty list. For
     * example, ["8650…15 chars", "0"] stops at "0" and returns true.
     */
    private static boolean hasInvalidImei(List<String> imeiList) {
        Iterator i = imeiList.iterator();
        String imei;
        do {
            if (!i.hasNext()) {
                return false;
            }
            imei = (String) i.next();
        } while (isValidImei(imei));

        return true;
    }

    /**
     * Same scan as hasInvalidImei but using isValidMeid.
     */
    private static boolean hasInvalidMeid(List<String> meidList) {
        Iterator iterator = meidList.iterator();

        String meid;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            meid = (String) iterator.next();
        } while (isValidMeid(meid));

        return true;
    }

    /**
     * Reads the two slots' subscriber ids on API 21 to 28 and returns a two-element array. Entries
     * it could not read stay null. API 21 returns long subscription ids; later levels return int.
     */
    private static String[] getSlotSubscriberIdsBelow29(Class<?> stmClass, Class<?> sClass, TelephonyManager tm,
            SubscriptionManager sm) {
        String[] deviceIds = new String[2];
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Method getSubIds = sClass.getMethod(StringDecryptorB.decode(new byte[]{}, 108),
                        int.class);
                long[] subId0 = (long[]) getSubIds.invoke(sm, 0);
                Method getSubscriberIdForSubscriber = stmClass.getMethod(StringDecryptorA.decode(new byte[]{}, 144),
                        long.class);
                deviceIds[0] = (String) getSubscriberIdForSubscriber.invoke(tm, subId0[0]);
            } else {
                Method getSubIds = sClass.getMethod(StringDecryptorB.decode(new byte[]{}, 102),
                        int.class);
                int[] subId0 = (int[]) getSubIds.invoke(sm, 0);
                Method subscriberIdForSubscriber = stmClass.getMethod(StringDecryptorA.decode(new byte[]{}, 202),
                        int.class);
                deviceIds[0] = (String) subscriberIdForSubscriber.invoke(tm, subId0[0]);
            }

            // If slot 0 gave no valid id and the id service is available, both slots are taken
            // from that service instead, and the SubscriptionManager lookup for slot 1 is skipped.
            if (!isValidDeviceId(deviceIds[0]) && slotIdGetter != null && idServiceInstance != null) {
                deviceIds[0] = (String) slotIdGetter.invoke(idServiceInstance, 0);
                deviceIds[1] = (String) slotIdGetter.invoke(idServiceInstance, 1);
                return deviceIds;
            }

            // Slot 1 mirrors the slot 0 lookup. Only the first subscription id of the slot is
            // used.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                Method getSubIds = sClass.getMethod(StringDecryptorA.decode(new byte[]{}, 88),
                        int.class);
                long[] subId1 = (long[]) getSubIds.invoke(sm, 1);
                Method getSubscriberIdForSubscriber = stmClass.getMethod(StringDecryptorB.decode(new byte[]{}, 219),
                        long.class);
                deviceIds[1] = (String) getSubscriberIdForSubscriber.invoke(tm, subId1[0]);
            } else {
                Method getSubIds = sClass.getMethod(StringDecryptorB.decode(new byte[]{}, 159),
                        int.class);
                int[] subId1 = (int[]) getSubIds.invoke(sm, 1);
                Method subscriberIdForSubscriber = stmClass.getMethod(StringDecryptorA.decode(new byte[]{}, 140),
                        int.class);
                deviceIds[1] = (String) subscriberIdForSubscriber.invoke(tm, subId1[0]);
            }
        } catch (Exception ex) {
            // An exception partway through returns whatever entries were filled before it.
            LogUtil.d(StringDecryptorB.decode(new byte[]{}, 17),
                    StringDecryptorB.decode(new byte[]{}, 163) + ex);
        }

        return deviceIds;
    }

    /**
     * Used on API 29 and later. Each slot is read in its own try block, so a failure on slot 1
     * keeps slot 0's result. A slot without subscription ids leaves its entry null.
     */
    private static String[] getSlotSubscriberIdsFromSub(Class<?> stmClass, Class<?> sClass, TelephonyManager tm,
            SubscriptionManager sm) {
        String[] deviceIds = new String[2];

        try {
            Method getSubIds = sClass
                    .getMethod(StringDecryptorB.decode(new byte[]{}, 33),
                            int.class);
            int[] subId = (int[]) getSubIds.invoke(sm, 0);
            if (subId != null) {
                Method getSubscriberIdForSubscriber = stmClass
                        .getMethod(StringDecryptorA.decode(new byte[]{}, 10),
                                int.class);
                deviceIds[0] = (String) getSubscriberIdForSubscriber.invoke(tm, subId[0]);
            }
        } catch (Exception ex) {
            LogUtil.e(StringDecryptorB.decode(new byte[]{}, 117),
                    StringDecryptorA.decode(new byte[]{}, 42) + ex);
        }

        try {
            Method getSubIds = sClass
                    .getMethod(StringDecryptorA.decode(new byte[]{}, 27),
                            int.class);
            int[] subId = (int[]) getSubIds.invoke(sm, 1);
            if (subId != null) {
                Method getSubscriberIdForSubscriber = stmClass
                        .getMethod(StringDecryptorB.decode(new byte[]{}, 17),
                                int.class);
                deviceIds[1] = (String) getSubscriberIdForSubscriber.invoke(tm, subId[0]);
            }
        } catch (Exception ex) {
            LogUtil.e(StringDecryptorA.decode(new byte[]{}, 12),
                    StringDecryptorB.decode(new byte[]{}, 170) + ex);
        }

        return deviceIds;
    }

    /**
     * Always false on API 21 and later. Below that, it matches Build.DEVICE, Build.MODEL and a
     * version property against fixed values, and one device value also needs a second property to
     * match.
     */
    private static boolean isLegacyExcludedDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        String device = Build.DEVICE;
        String miuiVersion = readSystemProperty(StringDecryptorB.decode(new byte[]{}, 226));
        return StringDecryptorB.decode(new byte[]{}, 177).equals(device)
                || StringDecryptorB.decode(new byte[]{}, 85).equals(device)
                || (StringDecryptorA.decode(new byte[]{}, 238).equals(device)
                && StringDecryptorA.decode(new byte[]{}, 160).equals(
                readSystemProperty(StringDecryptorA.decode(new byte[]{}, 77))))
                || StringDecryptorB.decode(new byte[]{}, 37).equals(miuiVersion)
                || StringDecryptorA.decode(new byte[]{}, 92).equals(miuiVersion)
                || StringDecryptorA.decode(new byte[]{}, 68).equals(miuiVersion)
                || StringDecryptorA.decode(new byte[]{}, 123).equals(
                miuiVersion)
                || StringDecryptorB.decode(new byte[]{}, 179).equals(Build.MODEL);
    }

    /**
     * True when a system property equals a fixed value. Otherwise it checks Build.DEVICE against a
     * fixed list of device names.
     */
    private static boolean isDualSimDevice() {
        if (StringDecryptorB.decode(new byte[]{}, 38).equals(
                readSystemProperty(StringDecryptorB.decode(new byte[]{}, 230)))) {
            return true;
        } else {
            String device = Build.DEVICE;
            return StringDecryptorB.decode(new byte[]{}, 4).equals(device)
                    || StringDecryptorB.decode(new byte[]{}, 217).equals(device)
                    || StringDecryptorB.decode(new byte[]{}, 222).equals(
                    device) || StringDecryptorA.decode(new byte[]{}, 225)
                    .equals(device)
                    || StringDecryptorA.decode(new byte[]{}, 126)
                    .equals(device)
                    || StringDecryptorA.decode(new byte[]{}, 207).equals(
                    device) || StringDecryptorA.decode(new byte[]{}, 189).equals(
                    device);
        }
    }

    /**
     * Forces the next getGaid call to query the advertising service again.
     */
    public static void clearCachedGaid() {
        cachedGaid = null;
    }

    /**
     * Total external-storage size in binary gigabytes, truncated. For example, 64,000,000,000
     * bytes / 1024³ gives 59.
     */
    public static long getTotalStorageGb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bSize;
        long bCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bSize = stat.getBlockSizeLong();
            bCount = stat.getBlockCountLong();
        } else {
            bSize = stat.getBlockSize();
            bCount = stat.getBlockCount();
        }
        // The block size times the block count gives the volume capacity in bytes.
        long totalSize = bSize * bCount;
        return totalSize / 1024L / 1024L / 1024L;
    }

    /**
     * Formats the marketed capacity from roundStorageGb using the decoded pattern, rather than the
     * raw binary size.
     */
    public static String getTotalStorageText() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bSize;
        long bCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bSize = stat.getBlockSizeLong();
            bCount = stat.getBlockCountLong();
        } else {
            bSize = stat.getBlockSize();
            bCount = stat.getBlockCount();
        }
        long totalSize = bSize * bCount;
        String pattern = StringDecryptorA.decode(new byte[]{}, 53);
        return String.format(pattern, roundStorageGb(totalSize));
    }

    /**
     * Available external-storage bytes, scaled down by scaleStorageBytes. The unit of the result
     * therefore depends on its size.
     */
    public static long getAvailableStorageSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bSize;
        long bCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bSize = stat.getBlockSizeLong();
            bCount = stat.getAvailableBlocksLong();
        } else {
            bSize = stat.getBlockSize();
            bCount = stat.getAvailableBlocks();
        }
        long availableSize = bSize * bCount;
        return scaleStorageBytes(availableSize);
    }

    // Rounds a byte count up to a capacity in decimal gigabytes.
    private static long roundStorageGb(long totalBytes) {
        long sizeGb;
        // At 8 GB and above, capacities snap up to a power of two. For example, 59,000,000,000
        // bytes gives 59 after integer division, log2(59) ≈ 5.88, which rounds up to 6, and 2⁶ =
        // 64.
        if (totalBytes >= 8000000000L) {
            double log2 = Math.log(2.0D);
            // The integer division drops the fractional gigabytes before the logarithm, which is
            // why the check below can find the rounded size too small.
            double logBytes = Math.log(totalBytes / 1000000000L);
            sizeGb = (long) Math.pow(2.0D, Math.ceil(logBytes / log2));
        } else {
            // Below 8 GB one is always added. For example, 3,500,000,000 bytes gives 4, and
            // exactly 4,000,000,000 gives 5.
            sizeGb = totalBytes / 1000000000L + 1L;
        }

        long roundedBytes = sizeGb * 1000000000L;
        // If truncation left the size short, roundUpToNiceUnit takes over. For example,
        // 64,500,000,000 bytes gives 64 GB, which is below the real size, so the result becomes
        // 128,000,000,000.
        if (roundedBytes < totalBytes) {
            roundedBytes = roundUpToNiceUnit(totalBytes);
        }

        // Converts back to whole decimal gigabytes, for example 128,000,000,000 to 128.
        return roundedBytes / 1000000000L;
    }

    /**
     * Divides by 1000 up to three times while the value is above 900 and truncates. For example,
     * 45,300,000,000 becomes 45.3 and then 45, while 500,000 stops at 500, so callers get GB only
     * for large inputs.
     */
    public static long scaleStorageBytes(long bytes) {
        float scaled = bytes;
        if (scaled > 900.0F) {
            scaled /= 1000.0F;
        }

        if (scaled > 900.0F) {
            scaled /= 1000.0F;
        }

        if (scaled > 900.0F) {
            scaled /= 1000.0F;
        }

        return (long) scaled;
    }

    // Smallest value of the form 2^n * 1000^k (2^n at most 512) that is not below the given one.
    private static long roundUpToNiceUnit(long minimumValue) {
        // The candidates run through 1, 2, 4 … 512, then 1000, 2000 … 512000, and so on. The first
        // candidate not below the input is returned.
        long unit = 1L;
        long factor = 1L;

        while (true) {
            long value = unit * factor;
            if (value >= minimumValue) {
                return value;
            }
            // After 512 the doubling restarts at 1, one factor of 1000 higher.
            unit <<= 1;
            if (unit > 512L) {
                factor *= 1000L;
                unit = 1L;
            }
        }
    }

    /**
     * Static helpers for ROM version detection and a check that one package is signed with an
     * expected signature.
     */
    public static class MiuiInfo {
        private static final String romPropertyKeyA = StringDecryptorB.decode(new byte[]{}, 133);
        private static final String romPropertyKeyB = StringDecryptorB.decode(new byte[]{}, 96);
        private static final String romPropertyKeyC = StringDecryptorB.decode(new byte[]{}, 40);
        private static final String romPropertyKeyD = StringDecryptorB.decode(new byte[]{}, 238);
        private static final String romPropertyKeyE = StringDecryptorB.decode(new byte[]{}, 204);
        /**
         * The signature the installed package is compared against in isMiuiSigned.
         */
        private static final Signature expectedSignature = new Signature(
                StringDecryptorB.decode(new byte[]{}, 195));
        /**
         * A one-element array, so that a missing signature, stored as [null], still counts as
         * already looked up and is not queried again.
         */
        private static Signature[] cachedSignatures;

        private MiuiInfo() {
        }

        /**
         * The first call reads the package signature once. Later calls compare the stored value,
         * and a missing package or signature gives false.
         */
        public static boolean isMiuiSigned(Context context) {
            if (cachedSignatures == null) {
                cachedSignatures = new Signature[]{getAppSignature(
                        context)};
            }

            return cachedSignatures[0] != null && cachedSignatures[0].equals(
                    expectedSignature);
        }

        /**
         * Prefers a global setting on API 17 and later. Otherwise it picks a source from
         * Build.PRODUCT, a version property and the ROM edition, and returns the trimmed first
         * line or property value, or "" when none is found.
         */
        public static String getRomVersion(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    String romVersion = Settings.Global
                            .getString(context.getContentResolver(),
                                    StringDecryptorB.decode(new byte[]{}, 165));
                    if (!TextUtils.isEmpty(romVersion)) {
                        return romVersion;
                    }
                } catch (Exception e) {
                    // fall back to the properties and files below
                }
            }

            try {
                String product = Build.PRODUCT;
                String miuiVersion = getSystemProperty(StringDecryptorB.decode(new byte[]{}, 51));
                String romEdition = getRomEdition();
                // && binds tighter than ||. The flag is true when (the edition matches and the
                // product is neither of two values) or the product equals either of two other
                // values.
                boolean editionMatched = TextUtils
                        .equals(StringDecryptorB.decode(new byte[]{}, 158),
                                romEdition) && !StringDecryptorB.decode(new byte[]{}, 229)
                                .equals(product)
                                && !StringDecryptorA.decode(new byte[]{}, 59).equals(
                                product) || StringDecryptorB.decode(new byte[]{}, 236)
                                .equals(product) || StringDecryptorB.decode(new byte[]{}, 171)
                                .equals(product);
                String romVersion;
                // The branches are tried in order: one product reads a property; a product with a
                // matching version, or a second product, reads one file; a matched edition reads
                // another; everything else reads a default file.
                if (TextUtils.equals(StringDecryptorA.decode(new byte[]{}, 139),
                        product)) {
                    romVersion = DeviceUtil
                            .getSystemProperty(StringDecryptorB.decode(new byte[]{}, 127));
                } else if (TextUtils.equals(StringDecryptorA.decode(new byte[]{}, 53),
                        product) && TextUtils
                        .equals(StringDecryptorA.decode(new byte[]{}, 96),
                                miuiVersion)
                        || TextUtils.equals(StringDecryptorA.decode(new byte[]{}, 155),
                        product)) {
                    romVersion = readFirstLine(
                            StringDecryptorB.decode(new byte[]{}, 58));
                } else if (editionMatched) {
                    romVersion = readFirstLine(StringDecryptorB.decode(new byte[]{}, 131));
                } else {
                    romVersion = readFirstLine(StringDecryptorB.decode(new byte[]{}, 0));
                }

                // Trimming strips the whitespace around the file line before it is returned.
                if (!TextUtils.isEmpty(romVersion)) {
                    return romVersion.trim();
                }
                return "";
            } catch (Exception e) {
                LogUtil.d(StringDecryptorA.decode(new byte[]{}, 162),
                        StringDecryptorA.decode(new byte[]{}, 0), e);
                return "";
            }
        }

        /**
         * Returns the first line of the file, or "" when the file is missing, unreadable or empty.
         * The reader is closed in every case.
         */
        private static String readFirstLine(String filename) {
            String firstLine = "";
            BufferedReader br = null;

            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(filename)),
                        512);
                String line = br.readLine();
                if (line != null) {
                    firstLine = firstLine + line;
                }
            } catch (Exception e) {
                LogUtil.e(StringDecryptorB.decode(new byte[]{}, 133),
                        StringDecryptorA.decode(new byte[]{}, 214), e);
            } finally {
                IoUtils.closeQuietly(br);
            }

            return firstLine;
        }

        /**
         * Returns the first signature of a fixed package, or null when the package is not
         * installed or the lookup throws.
         */
        private static Signature getAppSignature(Context context) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        StringDecryptorB.decode(new byte[]{}, 82),
                        PackageManager.GET_SIGNATURES);
                return getFirstSignature(info);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Guards against a null PackageInfo, null signatures and an empty array; any of these
         * gives null.
         */
        private static Signature getFirstSignature(PackageInfo info) {
            if (info != null && info.signatures != null && info.signatures.length > 0) {
                return info.signatures[0];
            }

            return null;
        }

        /**
         * Gets a singleton through reflection, reads its integer user type, and compares it
         * against four static constants. The first match picks the edition string; no match or any
         * failure leaves "".
         */
        private static String getRomEdition() {
            String romEdition = "";

            try {
                Class userTypeClass = Class
                        .forName(StringDecryptorB.decode(new byte[]{}, 138));
                Method getInstance = userTypeClass.getMethod(StringDecryptorB.decode(new byte[]{}, 231));
                Object instance = getInstance.invoke(userTypeClass);
                Method getUserType = userTypeClass.getMethod(StringDecryptorB.decode(new byte[]{}, 135));
                Object result = getUserType.invoke(instance);
                int userType = Integer.parseInt(String.valueOf(result));
                Class userTypeValuesClass = Class.forName(StringDecryptorB.decode(new byte[]{}, 44));
                // If readStaticField returns null, String.valueOf gives "null" and parseInt
                // throws. The catch then returns "", even if a later constant would have matched.
                if (userType == Integer.parseInt(String.valueOf((Object) readStaticField(userTypeValuesClass,
                        StringDecryptorB.decode(new byte[]{}, 79))))) {
                    romEdition = StringDecryptorB.decode(new byte[]{}, 165);
                } else if (userType == Integer.parseInt(String.valueOf((Object) readStaticField(userTypeValuesClass,
                        StringDecryptorA.decode(new byte[]{}, 134))))) {
                    romEdition = StringDecryptorB.decode(new byte[]{}, 206);
                } else if (userType == Integer.parseInt(String.valueOf((Object) readStaticField(userTypeValuesClass,
                        StringDecryptorB.decode(new byte[]{}, 42))))) {
                    romEdition = StringDecryptorB.decode(new byte[]{}, 143);
                } else if (userType == Integer.parseInt(String.valueOf((Object) readStaticField(userTypeValuesClass,
                        StringDecryptorB.decode(new byte[]{}, 219))))) {
                    romEdition = StringDecryptorA.decode(new byte[]{}, 250);
                }
            } catch (Throwable e) {
                LogUtil.d(StringDecryptorB.decode(new byte[]{}, 130),
                        StringDecryptorB.decode(new byte[]{}, 48) + e.getMessage());
            }

            return romEdition;
        }

        /**
         * Reads a static field of any visibility. The unchecked cast to T is made by the caller;
         * it returns null on failure.
         */
        private static <T> T readStaticField(Class<?> ownerClass, String fieldName) {
            try {
                Field field = ownerClass.getDeclaredField(fieldName);
                field.setAccessible(true);
                return (T) field.get(null);
            } catch (Exception ex) {
                LogUtil.e(StringDecryptorA.decode(new byte[]{}, 231),
                        StringDecryptorA.decode(new byte[]{}, 140), ex);
                return null;
            }
        }
    }

    /**
     * Fetches the advertising id and the limit-tracking flag by binding to a service and calling
     * raw binder transactions. Each call binds and unbinds separately.
     */
    public static class GAIDClient {
        private static final String LOG_TAG = null;

        private GAIDClient() {
        }

        /**
         * Binds, waits for the binder, and reads the id through transaction 1. It returns "" when
         * the services package is absent, the binding is refused, or any step throws.
         */
        public static String fetchGaid(Context context) {
            if (!isGoogleServicesInstalled(context)) {
                LogUtil.d(StringDecryptorA.decode(new byte[]{}, 126),
                        StringDecryptorB.decode(new byte[]{}, 217));
                return "";
            } else {
                String gaid = "";
                GAIDClient.AdvertisingConnection connection = new GAIDClient.AdvertisingConnection();

                try {
                    Intent intent = new Intent(StringDecryptorA.decode(new byte[]{}, 90));
                    intent.setPackage(
                            StringDecryptorB.decode(new byte[]{}, 5));
                    // BIND_AUTO_CREATE starts the service if needed. A false return means no
                    // connection will arrive, so the method returns at once.
                    if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                        return gaid;
                    } else {
                        // awaitBinder can block for up to TIMEOUT_MS and throws
                        // InterruptedException if no binder arrives.
                        GAIDClient.AdvertisingIdProxy proxy = new GAIDClient.AdvertisingIdProxy(
                                connection.awaitBinder());
                        gaid = proxy.getAdvertisingId();
                        return gaid;
                    }
                } catch (Exception e) {
                    LogUtil.d(StringDecryptorA.decode(new byte[]{}, 99),
                            StringDecryptorA.decode(new byte[]{}, 247), e);
                } finally {
                    // Runs on every path after the bind attempt, including the early returns
                    // inside try.
                    context.unbindService(connection);
                }

                return gaid;
            }
        }

        /**
         * Same binding sequence as fetchGaid, using transaction 2. Failures answer false, which
         * getGaid reads as "tracking allowed".
         */
        public static boolean isAdTrackingLimited(Context context) {
            if (!isGoogleServicesInstalled(context)) {
                LogUtil.d(StringDecryptorB.decode(new byte[]{}, 83),
                        StringDecryptorB.decode(new byte[]{}, 70));
                return false;
            } else {
                GAIDClient.AdvertisingConnection connection = new GAIDClient.AdvertisingConnection();

                try {
                    Intent intent = new Intent(StringDecryptorA.decode(new byte[]{}, 218));
                    intent.setPackage(
                            StringDecryptorB.decode(new byte[]{}, 250));
                    if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                        return false;
                    } else {
                        GAIDClient.AdvertisingIdProxy proxy = new GAIDClient.AdvertisingIdProxy(
                                connection.awaitBinder());
                        // Sends true as the request flag and returns whether the reply integer is
                        // non-zero.
                        return proxy.queryAdTrackingLimited(true);
                    }
                } catch (Exception e) {
                    LogUtil.d(StringDecryptorA.decode(new byte[]{}, 113),
                            StringDecryptorA.decode(new byte[]{}, 36), e);
                } finally {
                    context.unbindService(connection);
                }

                return false;
            }
        }

        /**
         * Only NameNotFoundException is caught, so other exceptions from the package manager pass
         * to the caller.
         */
        private static boolean isGoogleServicesInstalled(Context ctx) {
            try {
                PackageManager pm = ctx.getPackageManager();
                pm.getPackageInfo(StringDecryptorA.decode(new byte[]{}, 180),
                        PackageManager.GET_CONFIGURATIONS);
                return true;
            } catch (PackageManager.NameNotFoundException noGoogle) {
                return false;
            }
        }

        /**
         * Hands the binder from the connection callback thread to a waiting caller through this
         * object's monitor.
         */
        public static final class AdvertisingConnection implements ServiceConnection {
            private static final int TIMEOUT_MS = 30000;
            private boolean disconnected = false;
            private IBinder binder;

            public AdvertisingConnection() {
            }

            /**
             * Returns the binder if it is already set. Otherwise it waits on the monitor once for
             * up to 30 seconds and throws if the binder is still missing. If the service has
             * already disconnected, it skips the wait and returns null.
             */
            public IBinder awaitBinder() throws InterruptedException {
                if (this.binder != null) {
                    return this.binder;
                } else {
                    synchronized (this) {
                        // Checking again inside the lock covers a binder that arrived between the
                        // first check and taking the lock.
                        if (this.binder == null && !this.disconnected) {
                            this.wait(TIMEOUT_MS);
                            if (this.binder == null) {
                                throw new InterruptedException(StringDecryptorA.decode(new byte[]{}, 220));
                            }
                        }
                    }

                    return this.binder;
                }
            }

            /**
             * Stores the binder and wakes any thread blocked in awaitBinder.
             */
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                synchronized (this) {
                    this.binder = binder;
                    this.notifyAll();
                }
            }

            /**
             * Marks the connection as gone and clears the binder. Waiters wake, and later
             * awaitBinder calls return null without waiting.
             */
            @Override
            public void onServiceDisconnected(ComponentName className) {
                synchronized (this) {
                    this.disconnected = true;
                    this.binder = null;
                    this.notifyAll();
                }
            }
        }

        /**
         * Hand-written client for the remote interface. Each call writes the interface token,
         * calls transact with a fixed code, and rethrows any remote exception through
         * readException.
         */
        public static final class AdvertisingIdProxy implements IInterface {
            private IBinder remote;

            public AdvertisingIdProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * A null binder gives "". Otherwise transaction 1 returns the reply string, which may
             * be null.
             */
            public String getAdvertisingId() throws RemoteException {
                if (this.remote == null) {
                    return "";
                } else {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(StringDecryptorB.decode(new byte[]{}, 128));
                        // Flags value 0 makes this a two-way call that blocks until the reply
                        // parcel is filled.
                        this.remote.transact(1, data, reply, 0);
                        // readException must come first. It rethrows an exception the service
                        // wrote before the payload is read.
                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }

                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * A null binder gives false. Otherwise it sends the flag as 1 or 0 and reads back an
             * int, where any non-zero value means true.
             */
            public boolean queryAdTrackingLimited(boolean flag) throws RemoteException {
                if (this.remote == null) {
                    return false;
                } else {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(StringDecryptorA.decode(new byte[]{}, 125));
                        data.writeInt(flag ? 1 : 0);
                        this.remote.transact(2, data, reply, 0);
                        reply.readException();
                        return 0 != reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        }
    }
}
