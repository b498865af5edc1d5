/*
 * Gives the media library's tests a shared base. Before each test, Picasso's content provider is
 * set up through Robolectric. newProcess puts the statics of the media library, the analytics
 * library, Picasso and the two ad SDKs back to their first values, either through the inherited
 * set helper or by plain assignment. initMedia starts the library the way an app does and blocks
 * until the fetched ad config is in shared preferences, so a test can request placements right
 * after it. Events implements all three ad listener interfaces and records each callback as one
 * word, so a test checks a whole sequence with a single assertEquals.
 */
package com.beltezo.media.medialib;


import android.view.View;

import com.beltezo.android.pandabusanalyss.BeltezoAnalyssConfig;
import com.beltezo.android.pandabusanalyss.DB.DBManager;
import com.beltezo.android.pandabusanalyss.DB.DBOperate;
import com.beltezo.media.medialib.data.PandaAdMessageDataPanda;
import com.beltezo.media.medialib.flow.PandaFlowManager;
import com.beltezo.media.medialib.listener.PandaFlowListener;
import com.beltezo.media.medialib.listener.PandaRewardListener;
import com.beltezo.media.medialib.listener.PandaSplashListener;
import com.beltezo.media.medialib.marketing.PandaMarketingManager;
import com.beltezo.media.medialib.reword.PandaRewardManager;
import com.beltezo.media.medialib.splash.PandaSplashAdManager;
import com.beltezo.media.medialib.utils.PandaSharedPreference;
import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;
import com.fengfei.ffadsdk.FFAdInitConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.ServerTestBase;

/**
 * Base of the media library's and the analytics' tests: the stand-in server runs (the settings
 * point at it), Picasso's provider is set up as Android would, and the libraries' process-wide
 * state is reset after each test, as a new process would have it.
 */
public abstract class MediaTestBase extends ServerTestBase {

        @Before
    public void providers() {
        // Runs before every test because Picasso's provider is what gives Picasso the application
        // context when a test loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Override
    protected void newProcess() throws Exception {
        // Media statics are reset first, through the same helper that tests call between steps.
        // Fields written through set are named as strings, while public statics such as DeviceId
        // are assigned directly.
        newMediaProcess();
        set(BeltezoAnalyssConfig.class, "PAC", null);
        set(BeltezoAnalyssConfig.class, "versionName", "");
        set(BeltezoAnalyssConfig.class, "channel", null);
        BeltezoAnalyssConfig.DeviceId = "";
        BeltezoAnalyssConfig.mContext = null;
        set(DBManager.class, "instance", null);
        set(DBOperate.class, "instance", null);
        set(BrarovikMobSDK.class, "sdk", null);
        set(Picasso.class, "singleton", null);
        // FengFei's init values are cleared as well, so a test that expects no SDK start can see
        // that appId was never set again.
        FFAdInitConfig.appId = null;
        FFAdInitConfig.context = null;
    }

    /** The media library's statics as a new process has them; its cache stays. */
    protected static void newMediaProcess() throws Exception {
        set(PandaMediaManager.class, "PMM", null);
        PandaMediaManager.DeviceId = "";
        PandaMediaManager.NewsId = "";
        PandaMediaManager.AppAdId = "";
        PandaMediaManager.CityCode = "";
        PandaMediaManager.OAID = "";
        PandaMediaManager.versionName = "";
        // The main config holder gets a new empty object, while the three placement managers'
        // copies below are set to null.
        PandaMediaManager.APPPandaAdMessageData = new PandaAdMessageDataPanda();
        PandaMediaManager.isNeedGetAdMessage = "";
        // Tests later wait for isInitSdk to turn true, so it has to start false after each reset.
        PandaMediaManager.isInitSdk = false;
        PandaMediaManager.oldChannel = "";
        PandaMediaManager.AppSaasId = "";
        PandaSplashAdManager.APPPandaAdMessageData = null;
        PandaFlowManager.APPPandaAdMessageData = null;
        PandaRewardManager.APPPandaAdMessageData = null;
        set(PandaMarketingManager.class, "PMM", null);
        // The marketing manager's singleton and user id are cleared too, so pop-up tests start
        // with no remembered user.
        PandaMarketingManager.mUserId = null;
    }

    /** Starts the media library as an app does, and waits until its ad config is cached. */
    protected static void initMedia(String adId) throws Exception {
        PandaMediaManager.getInstance().init(RuntimeEnvironment.getApplication(), adId);
        // Polls until the cached AD_MESSAGE_DATA preference is non-empty. newMediaProcess keeps
        // that cache, so within one test a second call can pass this wait at once.
        await(() -> !((String) PandaSharedPreference.getData("AD_MESSAGE_DATA", "")).isEmpty());
    }

    /** Writes down each callback of the ad listeners, with the failure's text. */
    public static class Events implements PandaSplashListener, PandaFlowListener, PandaRewardListener {
        /**
         * A CopyOnWriteArrayList is used because callbacks can arrive on SDK or fetch threads
         * while the test thread reads the list inside await.
         */
        public final List<String> list = new CopyOnWriteArrayList<>();
        /**
         * Holds only the view passed to onAdLoaded, so a test can add it to a layout and click
         * into it.
         */
        public View view;

        /**
         * Splash, flow and reward callbacks share the words click and close, and each failure adds
         * its message exactly as given, so an expected list shows the real error text.
         */
        public void onSplashDisplay() { list.add("display"); }
        public void onSplashClick() { list.add("click"); }
        public void onSplashFailed(String error) { list.add(error); }
        public void onSplashClose() { list.add("close"); }

        public void onAdLoaded(View adView) { view = adView; list.add("loaded"); }
        public void onAdRenderSuccess(View adView) { list.add("render"); }
        public void onAdClose(View adView) { list.add("close"); }
        public void onAdClick(View adView) { list.add("click"); }
        public void onAdFailedLoaded(String error) { list.add(error); }
        public void onAdExposure(View adView) { list.add("exposure"); }

        /**
         * The two video download callbacks get their own words, so a test can see that the
         * download came before show.
         */
        public void onAdShow() { list.add("show"); }
        public void onAdFailed(String error) { list.add(error); }
        public void onAdClick() { list.add("click"); }
        public void onPlayCompletion() { list.add("completion"); }
        public void onAdClose() { list.add("close"); }
        public void onVideoDownFailed() { list.add("downFailed"); }
        public void onVideoDownSuccess() { list.add("downloaded"); }
        public void onRewardVerify() { list.add("reward"); }
    }
}
