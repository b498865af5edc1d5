/*
 * Builds a bottom sheet of menu rows from the list SDKUtil holds when the dialog is constructed. A
 * tap dismisses the sheet and hands that row's item to the listener given through
 * setBrarovikItemInter. The click handler reads that field only when a row is tapped, so the
 * listener must be set before any tap; a null field would throw there.
 */
package com.brarovik.adsdk.games.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovik.adsdk.R;
import com.brarovik.adsdk.configsdk.controller.util.SDKUtil;
import com.brarovik.adsdk.configsdk.entity.BrarovikItemInter;
import com.brarovik.adsdk.model.GameBoxBottomDialogVo;

import java.util.List;

/**
 * The page menu at the bottom of the screen: the game box's menu items (SDKUtil); a chosen one
 * goes to BrarovikItemInter.clickChild. While the desktop reward is still open (rewardId "0"),
 * the add-to-desktop item shows the reward.
 */
public class RefDialog extends Dialog {
    /**
     * Read when a row is tapped, not when rows are built, so it may be set after the constructor.
     */
    private BrarovikItemInter itemInter;

    public RefDialog(Activity activity, int type, boolean flag, String rewardId, String reward) {
        super(activity, R.style.brarovik_dialog_untran);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // A null list leaves the sheet empty rather than failing.
        List<GameBoxBottomDialogVo> items = SDKUtil.getInstance().getGameBoxBottomDialogVos();
        for (int i = 0; items != null && i < items.size(); i++) {
            GameBoxBottomDialogVo vo = items.get(i);
            TextView item = new TextView(activity);
            String name = vo.getName();
            // Example: mark "3", rewardId "0" and reward "50" give the name followed by （领50金币）.
            // Any other rewardId, or an empty reward, leaves the name plain.
            if ("3".equals(vo.getMark()) && "0".equals(rewardId) && !TextUtils.isEmpty(reward)) {
                name += "（领" + reward + "金币）";
            }
            item.setText(name);
            item.setTextSize(16);
            item.setTextColor(Color.DKGRAY);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 40, 0, 40);
            item.setOnClickListener(v -> {
                // The sheet is dismissed before the listener runs, so it is gone before whatever
                // the listener opens.
                dismiss();
                itemInter.clickChild(vo);
            });
            list.addView(item);
        }
        setContentView(list);
        // Gravity and width are set on the window after setContentView, so the sheet spans the
        // screen width at the bottom.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setBrarovikItemInter(BrarovikItemInter itemInter) {
        this.itemInter = itemInter;
    }
}
