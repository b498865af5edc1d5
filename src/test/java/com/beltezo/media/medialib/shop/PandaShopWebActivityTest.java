/*
 * Drives PandaShopWebActivity under Robolectric through three paths: loading a page, routing URLs
 * in its WebViewClient, and handing downloads on through its download listener. Results are read
 * from the shadow WebView and the shadow activity. Each check starts a fresh activity with start.
 * getNextStartedActivity removes the intent it returns, so each null check sees only what the
 * latest call started.
 */
package com.beltezo.media.medialib.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltezo.media.medialib.MediaTestBase;
import com.beltezo.media.medialib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

public class PandaShopWebActivityTest extends MediaTestBase {

    /**
     * setup runs create, start and resume, so the WebView already has its client and download
     * listener before any check reads them.
     */
    private static PandaShopWebActivity start(Intent intent) {
        return Robolectric.buildActivity(PandaShopWebActivity.class, intent).setup().get();
    }

    /** The given page or the default one; an app link goes to the app that takes it, a download too; back and close. */
    @Test
    public void shopPageHandsAppLinksAndDownloadsOn() throws Exception {
        PandaShopWebActivity shop = start(new Intent());
        // An intent without a "url" extra loads this default shop address.
        assertEquals("http://shop.example/wap/#/index", shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
        shop.findViewById(R.id.back).performClick();
        assertTrue(shop.isFinishing());

        // A "url" extra that points at the test server replaces the default page.
        String url = server.url() + "/shop";
        shop = start(new Intent().putExtra("url", url));
        WebView web = shop.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The client is taken from the shadow, so URL decisions are tested directly with no real
        // page load behind them.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A plain http URL returns false, which leaves the WebView to load it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, url + "/item?id=1"));
        // A custom-scheme link is consumed (true) even when no app is installed for it, and then
        // nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "taobao://item.taobao.com/item.htm?id=1"));
        assertNull(shadowOf(shop).getNextStartedActivity());

        // Registering an activity with a VIEW, BROWSABLE, DEFAULT filter for the scheme lets
        // intent resolution find a handler, so the same link is now started as a VIEW intent.
        ShadowPackageManager pm = shadowOf(shop.getPackageManager());
        ComponentName taobao = new ComponentName("com.taobao.taobao", "com.taobao.Browse");
        pm.addActivityIfNotPresent(taobao);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("taobao");
        pm.addIntentFilterForActivity(taobao, filter);
        assertTrue(client.shouldOverrideUrlLoading(web, "taobao://item.taobao.com/item.htm?id=1"));
        assertEquals("taobao://item.taobao.com/item.htm?id=1", shadowOf(shop).getNextStartedActivity().getDataString());

        // A download is not fetched by the activity; it is passed on as a VIEW intent whose data
        // is the file's URL.
        shadowOf(web).getDownloadListener().onDownloadStart(url + "/app.apk", "", "", "application/vnd.android.package-archive", 10);
        Intent download = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(url + "/app.apk", download.getDataString());
        // a download that no app takes is dropped
        shadowOf(shop.getApplication()).checkActivities(true);
        // With activity checks switched on just before, starting an intent that nothing resolves
        // would throw, so the null result shows that the activity neither starts the ftp download
        // nor lets an exception escape.
        shadowOf(web).getDownloadListener().onDownloadStart("ftp://127.0.0.1/app.apk", "", "", "application/vnd.android.package-archive", 10);
        assertNull(shadowOf(shop).getNextStartedActivity());

        // The close button finishes the activity, just as back did on the default page.
        shop.findViewById(R.id.close).performClick();
        assertTrue(shop.isFinishing());
    }
}
