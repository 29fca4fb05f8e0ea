/*
 * Checks DeviceUtil's static lookups under Robolectric, setting shadow state before each call:
 * Build fields for the model facts, StatFs block counts for storage, granted permissions for the
 * phone identifiers. The advertising client is driven by a fake Binder that answers its
 * transactions, and its connection is tested across two threads. Both with and without
 * permissions, the phone lookups must return empty or null. They differ in logging: denied lookups
 * log nothing, while permitted ones log their failures.
 */
package com.xiaomi.onetrack.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Binder;
import android.os.Environment;
import android.os.Parcel;

import com.xiaomi.onetrack.util.DeviceUtil.GAIDClient.AdvertisingConnection;
import com.xiaomi.onetrack.util.DeviceUtil.GAIDClient.AdvertisingIdProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    /**
     * The one application context; the permission test grants its permissions to it partway
     * through.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceModelFacts() {
        ShadowBuild.setModel("Model-T");
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setDevice("codename-t");

        assertEquals("Model-T", DeviceUtil.getDeviceModel());
        assertEquals("Maker", DeviceUtil.getManufacturer());
        // The identifier is expected to be the model, not the codename.
        assertEquals("Model-T", DeviceUtil.getDeviceIdentifier());
        assertEquals("codename-t", DeviceUtil.getDeviceCodename());
    }

    @Test
    public void storageFromTheExternalDirectory() {
        // ShadowStatFs counts blocks of 4096 bytes: 3 GiB in all, 20,480,000 bytes available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 786432, 0, 5000);
        assertEquals(3, DeviceUtil.getTotalStorageGb());
        // 20,480,000 available bytes give 20 only when counted in whole millions; in mebibytes
        // they would give 19.
        assertEquals(20, DeviceUtil.getAvailableStorageSize());
        // For this 3 GiB total the text form is expected to be empty.
        assertEquals("", DeviceUtil.getTotalStorageText());

        // The pairs fit dividing by 1000 until the value is at most 900: 5,000,000 → 5,000 → 5,
        // 2,000,000,000 → 2, and 901 → 0 in integer division.
        assertEquals(900, DeviceUtil.scaleStorageBytes(900));
        assertEquals(0, DeviceUtil.scaleStorageBytes(901));
        assertEquals(5, DeviceUtil.scaleStorageBytes(5000000));
        assertEquals(2, DeviceUtil.scaleStorageBytes(2000000000L));
    }

    @Test
    public void phoneIdentifiersBehindThePermissionGate() {
        // This call comes first so the class's start-up logging lands before the clear and can't
        // spoil the emptiness check below.
        DeviceUtil.getDeviceModel(); // the class's start-up logs its own fallbacks
        ShadowLog.clear();
        // Without the permissions no lookup is tried, so the library logs nothing.
        assertEquals("", DeviceUtil.getImei(context));
        assertEquals("", DeviceUtil.getSortedHashedDeviceIds(context));
        // Denied subscriber ids come back as null, not as an empty string.
        assertNull(DeviceUtil.getSubscriberIds(context));
        assertEquals("", DeviceUtil.getSerialNumber(context));
        assertTrue(ShadowLog.getLogsForTag("").isEmpty());

        // With them, the lookups run and end in their fallbacks: the host has no such services.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PRIVILEGED_PHONE_STATE);
        // Once permitted, the lookup runs but finds nothing to read and returns null.
        assertNull(DeviceUtil.loadDeviceIds(context));
        assertEquals("", DeviceUtil.getImei(context));
        assertEquals("", DeviceUtil.getSecondImei(context));
        assertNull(DeviceUtil.getSubscriberIds(context));
        assertEquals("", DeviceUtil.getHashedSubscriberIds(context));
        assertEquals("", DeviceUtil.getSortedHashedDeviceIds(context));
        assertEquals("", DeviceUtil.getSerialNumber(context));
        // Unlike the denied case, the failed lookups now leave log lines.
        assertFalse(ShadowLog.getLogsForTag("").isEmpty());
    }

    // Plays the advertising service: code 1 answers the id, code 2 echoes the flag it is sent.
    private static class AdvertisingService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // The no-exception header comes first, as a proxy reading the reply expects.
            reply.writeNoException();
            if (code == 1) {
                reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
            } else {
                // Jumps to the last four bytes of the request, where the final int argument sits,
                // past whatever was written before it.
                data.setDataPosition(data.dataSize() - 4);
                reply.writeInt(data.readInt());
            }
            return true;
        }
    }

    @Test
    public void advertisingIdentifiers() throws Exception {
        // Code 1 supplies the id; queryAdTrackingLimited gets back the very flag it sent, so true
        // and false both round-trip.
        AdvertisingIdProxy proxy = new AdvertisingIdProxy(new AdvertisingService());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", proxy.getAdvertisingId());
        assertTrue(proxy.queryAdTrackingLimited(true));
        assertFalse(proxy.queryAdTrackingLimited(false));

        // With no binder the proxy gives an empty id and false, whatever flag is asked.
        AdvertisingIdProxy unbound = new AdvertisingIdProxy(null);
        assertEquals("", unbound.getAdvertisingId());
        assertFalse(unbound.queryAdTrackingLimited(true));

        AdvertisingConnection connection = new AdvertisingConnection();
        // awaitBinder blocks until a service connects, so it runs on its own thread.
        FutureTask<Object> waiting = new FutureTask<>(connection::awaitBinder);
        Thread waiter = new Thread(waiting);
        waiter.start();
        // Waiting for the timed wait makes the binder arrive after awaitBinder has started
        // waiting, which tests the handoff itself.
        while (waiter.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        Binder service = new AdvertisingService();
        connection.onServiceConnected(null, service);
        // get blocks until awaitBinder returns and checks that the same binder object came
        // through.
        assertSame(service, waiting.get());

        // The host has no advertising or OAID provider, so both come back empty.
        assertEquals("", DeviceUtil.getGaid(context));
        assertEquals("", DeviceUtil.getOaid(context));
    }
}
