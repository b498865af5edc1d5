package com.brarovik.adsdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.brarovik.adsdk.configsdk.common.BrarovikMobSDK;

/**
 * Example of the game box: an app starts the ad SDK with its app id (the SDK fetches its
 * configuration from the game-box server, the setting brarovik.server) and opens the game box
 * for its user.
 */
public class GameBoxExample extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrarovikMobSDK.instance().initSdk(getApplicationContext(), "gamebox-demo");
        BrarovikMobSDK.instance().gameBox.startIntent(this, "user-1");
        finish();
    }
}
