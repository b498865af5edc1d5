/*
 * Checks the buttons of BrarovikExitDialog and BrarovikAskDialog. Each button found by its text
 * calls the listener method the test records and closes the dialog. BrarovikAskDialog also loads
 * an mdEvent script into the WebView it was given.
 */
package com.brarovik.adsdk.games.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.webkit.WebView;

import com.brarovik.adsdk.GameBoxTestBase;
import com.brarovik.adsdk.commonsdk.BrarovikInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class BrarovikDialogsTest extends GameBoxTestBase {

    @Test
    public void exitAndAskDialogsReportOkAndCancel() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        BrarovikExitDialog exit = new BrarovikExitDialog(page, "100");
        exit.setBrarovikItemInter(new BrarovikInterface.onExitBoxReward() {
            public void setOk() { heard.add("ok"); }
            public void setExitBox() { heard.add("exit"); }
        });
        exit.show();
        // This button calls setOk and dismisses the dialog; the second button calls setExitBox.
        click(exit.getWindow().getDecorView(), "添加到桌面");
        assertFalse(exit.isShowing());
        exit.show();
        click(exit.getWindow().getDecorView(), "直接退出");

        WebView web = new WebView(page);
        BrarovikAskDialog ask = new BrarovikAskDialog(page, "", web);
        ask.setBrarovikItemInter(() -> heard.add("details"));
        // The ask dialog is shown twice and clicked twice. Together these steps leave three
        // mdEvent scripts in the WebView, in the order checked below, and only the second click
        // calls the details listener.
        ask.show();
        click(ask.getWindow().getDecorView(), "取消");
        ask.show();
        click(ask.getWindow().getDecorView(), "确定");
        assertEquals(List.of("ok", "exit", "details"), heard);
        assertEquals(List.of("javascript:mdEvent(\"100201\")", "javascript:mdEvent(\"100203\")", "javascript:mdEvent(\"100202\")"), urls(web));

        // Without a listener, the confirm button still dismisses the dialog and nothing is thrown.
        BrarovikAskDialog withoutListener = new BrarovikAskDialog(page, "", web);
        withoutListener.show();
        click(withoutListener.getWindow().getDecorView(), "确定");
        assertFalse(withoutListener.isShowing());
    }
}
