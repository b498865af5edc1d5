package com.brarovik.adsdk.games.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovik.adsdk.commonsdk.BrarovikInterface;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;
import com.brarovik.adsdk.model.GameDialogVo;

import java.util.List;

/**
 * Asks whether to leave. For a game, 退出 returns RESULT_OK. For the game box (extra from "box")
 * the answer goes to SDKUtil.onActivityClose: 退出 closeActivity; 继续玩 (or back) cancel and
 * cloudBoxRouterChange, so that the box's page updates itself; a recommended game (up to three
 * of SDKUtil's dialog games) clickChild with its route, name and place.
 */
public class ExitGameDialogActivity extends Activity {
    private boolean fromBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromBox = "box".equals(getIntent().getStringExtra("from"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("确定要退出吗？");
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        layout.addView(title);
        List<GameDialogVo> games = SDKUtil.getInstance().getDialogGameLists();
        for (int i = 0; fromBox && games != null && i < games.size() && i < 3; i++) {
            GameDialogVo game = games.get(i);
            int num = i;
            Button item = new Button(this);
            item.setText("去玩：" + game.getName());
            item.setOnClickListener(v -> {
                close().clickChild(game.getUrl(), game.getName(), num);
                finish();
            });
            layout.addView(item);
        }
        Button leave = new Button(this);
        leave.setText("退出");
        leave.setOnClickListener(v -> {
            if (fromBox) {
                close().closeActivity();
            } else {
                setResult(RESULT_OK);
            }
            finish();
        });
        Button stay = new Button(this);
        stay.setText("继续玩");
        stay.setOnClickListener(v -> onBackPressed());
        layout.addView(leave);
        layout.addView(stay);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        if (fromBox) {
            close().cancel();
            close().cloudBoxRouterChange();
        }
        finish();
    }

    private BrarovikInterface.onActivityClose close() {
        return SDKUtil.getInstance().onActivityClose;
    }
}
