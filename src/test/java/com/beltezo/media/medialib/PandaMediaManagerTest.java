/*
 * Checks how the media manager's init fetches the ad config from the test server and starts the
 * Brarovik and FengFei SDKs with the app ids in it. The first test runs one app start after
 * another by resetting statics with newMediaProcess while preferences persist. Because of that,
 * the once-a-day rule depends on the NEED_GET_MESSAGE date. The second test points the server
 * setting at a reply that is not JSON and checks that no thread crashes and nothing is cached.
 */
package com.beltezo.media.medialib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.beltezo.media.medialib.data.PandaPositionData;
import com.beltezo.media.medialib.utils.PandaSharedPreference;
import com.beltezo.media.medialib.utils.PandaUtils;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.fengfei.ffadsdk.FFAdInitConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PandaMediaManagerTest extends MediaTestBase {

    @Test
    public void initFetchesTheConfigOnceADayAndStartsBothSdks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The first init has no cached date, so it requests /media/app/info with the adId as a
        // parameter.
        initMedia("jilin_bus");
        // The Brarovik app id is set after the config is cached, so the test waits for it
        // separately.
        await(() -> BrarovikMobSDK.instance().getAppId() != null);
        assertEquals("cdn-2001", BrarovikMobSDK.instance().getAppId());
        assertEquals("ff-1001", FFAdInitConfig.appId);
        assertEquals("jilin_bus", server.requests("/media/app/info").get(0).param("adId"));
        // The device id is expected to equal the OAID. It is kept here to check that later inits
        // reuse the same id.
        assertFalse(PandaMediaManager.OAID.isEmpty());
        assertEquals(PandaMediaManager.OAID, PandaMediaManager.DeviceId);
        String deviceId = PandaMediaManager.DeviceId;
        // The first placement in the config is the splash one, and it carries a position id for
        // each network.
        PandaPositionData splash = PandaMediaManager.APPPandaAdMessageData.pandaPositionDataList.get(0);
        assertEquals("splash", splash.id);
        assertEquals("ff-sp-1", splash.FFPositionId);
        assertEquals("cdn-sp-1", splash.CDNPositionId);

        // the same day: the cached config, no request
        newMediaProcess();
        // The string third argument sets the SaaS id. The config comes from preferences, so
        // isInitSdk is already true when init returns.
        PandaMediaManager.getInstance().init(app, "jilin_bus", "saas-7");
        assertEquals("saas-7", PandaMediaManager.AppSaasId);
        assertEquals("cdn-2001", PandaMediaManager.APPPandaAdMessageData.adAppData.cdnAppId);
        assertTrue(PandaMediaManager.isInitSdk);
        assertEquals(deviceId, PandaMediaManager.DeviceId);
        // Idles the looper for 300 ms, so a delayed fetch would reach the server before the
        // request count is checked.
        idleFor(300);
        assertEquals(1, server.requests("/media/app/info").size());

        // another day: fetched again
        newMediaProcess();
        // A stored date in the past makes this init fetch again, and it overwrites the date with
        // today's date as PandaUtils.getData formats it.
        PandaSharedPreference.putData("NEED_GET_MESSAGE", "2000-01-01");
        // An int third argument becomes the news id as its decimal string, so 42 becomes "42".
        PandaMediaManager.getInstance().init(app, "jilin_bus", 42);
        assertEquals("42", PandaMediaManager.NewsId);
        assertEquals(PandaUtils.getData(), PandaSharedPreference.getData("NEED_GET_MESSAGE", ""));
        // the fetch ends on its own thread: wait for it, and for the SDK start it posts
        await(() -> server.requests("/media/app/info").size() == 2 && PandaMediaManager.isInitSdk);
        idleFor(100);

        // an app that the server does not know: no placements, no SDK started
        newMediaProcess();
        set(BrarovikMobSDK.class, "sdk", null);
        PandaSharedPreference.putData("NEED_GET_MESSAGE", "2000-01-01");
        // For the unknown adId the server sends no placements and an empty cdnAppId. isInitSdk
        // still turns true, but the Brarovik SDK gets no app id.
        PandaMediaManager.getInstance().init(app, "nowhere", 7, "saas-8");
        assertEquals("7", PandaMediaManager.NewsId);
        assertEquals("saas-8", PandaMediaManager.AppSaasId);
        await(() -> PandaMediaManager.isInitSdk);
        assertTrue(PandaMediaManager.APPPandaAdMessageData.pandaPositionDataList.isEmpty());
        assertEquals("", PandaMediaManager.APPPandaAdMessageData.adAppData.cdnAppId);
        idleFor(100);
        assertNull(BrarovikMobSDK.instance().getAppId());
        // The device id stays the same across all four starts.
        assertEquals(deviceId, PandaMediaManager.DeviceId);
    }

    /** A reply that is not the config (a web page) fails like an error reply: nothing cached, no thread dies. */
    @Test
    public void replyThatIsNotTheConfigFailsTheFetch() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions that escape any thread are collected instead of ending the run, so the test
        // can assert that there were none.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        String media = System.getProperty("media.server");
        // With /h5/box added to the base address, the config request gets a reply that is not the
        // config JSON, while the server still logs it under /media/app/info.
        System.setProperty("media.server", server.url() + "/h5/box");
        try {
            PandaMediaManager.getInstance().init(RuntimeEnvironment.getApplication(), "jilin_bus");
            // Waits until the server has finished answering, then idles so the client-side parse
            // failure has time to run.
            await(() -> server.requests("/media/app/info").size() == 1 && !server.answering());
            idleFor(300);
        } finally {
            // Both the property and the handler are restored in finally, so later tests get the
            // real address even if an await times out.
            System.setProperty("media.server", media);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", crashes.toString());
        assertEquals("", PandaSharedPreference.getData("AD_MESSAGE_DATA", ""));
    }
}
