/*
 * Checks the analytics config. The first init stores a device id, and a second init returns the
 * same id even after the static field is cleared. The launch and splash reports reach the server
 * with the channel, device id, version and type. After a re-init with an unknown channel, both
 * reports fail and each passes the error text to its listener.
 */
package com.beltezo.android.pandabusanalyss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltezo.media.medialib.MediaTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer.Request;

public class BeltezoAnalyssConfigTest extends MediaTestBase {

    /** The device id is stored once; both reports reach the server; a refused one reaches the listener. */
    @Test
    public void launchAndSplashReports() throws Exception {
        BeltezoAnalyssConfig.getInstance().init(RuntimeEnvironment.getApplication(), "jilin");
        String deviceId = BeltezoAnalyssConfig.getDeviceId();
        assertFalse(deviceId.isEmpty());
        // Clearing the static field makes the second init read the id back from storage, which
        // must give the same value.
        BeltezoAnalyssConfig.DeviceId = "";
        BeltezoAnalyssConfig.getInstance().init(RuntimeEnvironment.getApplication(), "jilin");
        assertEquals(deviceId, BeltezoAnalyssConfig.getDeviceId());

        // A copy-on-write list, because failures can be added from callbacks while the test reads
        // the list.
        List<String> failures = new CopyOnWriteArrayList<>();
        // This launch call takes no listener; the splash listener receives nothing here, since the
        // final list holds only the two later errors.
        BeltezoAnalyssConfig.splashLaunched();
        BeltezoAnalyssConfig.showSplash(failures::add);
        await(() -> server.requests("/analysis/launch").size() == 1 && server.requests("/analysis/splash").size() == 1);
        Request launch = server.requests("/analysis/launch").get(0);
        assertEquals("jilin", launch.param("channel"));
        assertEquals(deviceId, launch.param("deviceId"));
        assertEquals("1.0.0", launch.param("versionName"));
        assertEquals("1", server.requests("/analysis/splash").get(0).param("type"));

        BeltezoAnalyssConfig.getInstance().init(RuntimeEnvironment.getApplication(), "nowhere");
        BeltezoAnalyssConfig.splashLaunched(failures::add);
        BeltezoAnalyssConfig.showSplash(failures::add);
        // Exactly two entries means each call after the re-init reported its failure once.
        await(() -> failures.size() == 2);
        assertTrue(failures.stream().allMatch("unknown channel nowhere"::equals));
    }
}
