/*
 * Builds the whole page in code as a single TextView, with no layout resource, listing the
 * network-check steps.
 */
package com.brarovik.adsdk.games.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/**
 * How to check the network, for when the game box cannot be loaded.
 */
public class BrarovikNonetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Padding is in raw pixels, not dp, so it looks smaller on denser screens. The larger top
        // value pushes the text down from the top edge.
        text.setPadding(48, 120, 48, 48);
        text.setTextColor(Color.DKGRAY);
        // setTextSize with one argument takes sp, so this size follows the user's font scale.
        text.setTextSize(16);
        text.setText("网络连接不可用，请按以下步骤检查：\n\n"
                + "1. 打开手机“设置”，确认已开启 WLAN 或移动数据；\n"
                + "2. 确认已允许本应用使用网络；\n"
                + "3. 打开其他网页，确认网络正常；\n"
                + "4. 以上都正常时，请稍后再试。");
        setContentView(text);
    }
}
