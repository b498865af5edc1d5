package com.beltezo.media.medialib.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltezo.android.pandabusanalyss.BeltezoAnalyssConfig;
import com.beltezo.media.medialib.PandaMediaManager;
import com.beltezo.media.medialib.listener.PandaSplashListener;
import com.beltezo.media.medialib.splash.PandaSplashAdManager;

/**
 * Example of the media library and the launch analytics: at its start an app starts both (the
 * library fetches its ad config from the media server) and reports the launch, then its start
 * screen asks for the splash ad of the placement "splash" in a layout of its own.
 */
public class MediaExample extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PandaMediaManager.getInstance().init(this, "jilin_bus");
        BeltezoAnalyssConfig.getInstance().init(this, "jilin");
        BeltezoAnalyssConfig.splashLaunched();
        startActivity(new Intent(this, Splash.class));
        finish();
    }

    /** The start screen: the splash ad covers it until the ad closes. */
    public static class Splash extends Activity implements PandaSplashListener {
        private PandaSplashAdManager splash;
        private TextView text;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout screen = new FrameLayout(this);
            text = new TextView(this);
            text.setGravity(Gravity.CENTER);
            text.setText("吉林行");
            screen.addView(text);
            FrameLayout ad = new FrameLayout(this);
            screen.addView(ad);
            setContentView(screen);
            splash = new PandaSplashAdManager(this);
            splash.requestSplashAd(this, ad, "splash", this);
        }

        @Override
        protected void onDestroy() {
            splash.onDestroy();
            super.onDestroy();
        }

        public void onSplashDisplay() {
            BeltezoAnalyssConfig.showSplash();
        }

        public void onSplashClick() {
        }

        public void onSplashFailed(String error) {
            text.setText("吉林行\n(开屏广告未显示: " + error + ")");
        }

        public void onSplashClose() {
            text.setText("吉林行\n(开屏广告已关闭)");
        }
    }
}
