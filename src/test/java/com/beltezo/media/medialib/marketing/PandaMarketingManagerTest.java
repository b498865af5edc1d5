/*
 * Checks PandaMarketingManager.getMarking, which asks /media/marketing/pop for a screen and a user
 * and shows one dialog per running activity. The test covers the image click that opens
 * PandaWebviewActivity and the turn-off-for-today control followed by close. It also covers a
 * repeat call that shows only the other dialog, and a saved time moved back a day, after which
 * both show again. Finally, when the activity finishes before the answer arrives, no dialog is
 * shown.
 */
package com.beltezo.media.medialib.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.beltezo.media.medialib.MediaTestBase;
import com.beltezo.media.medialib.PandaMediaManager;
import com.beltezo.media.medialib.R;
import com.beltezo.media.medialib.marketing.web.PandaWebviewActivity;
import com.beltezo.media.medialib.utils.PandaSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class PandaMarketingManagerTest extends MediaTestBase {

    /** One pop-up per running activity; its image opens the page; "不再提示" keeps it away today. */
    @Test
    public void popUpsOpenThePageAndCanBeTurnedOffForToday() throws Exception {
        initMedia("jilin_bus");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // home is the screen, u1 is sent as userId, and reward is passed on to the page as plcId.
        PandaMarketingManager.get().getMarking(activity, "home", "u1", "reward");
        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertEquals("u1", server.requests("/media/marketing/pop").get(0).param("userId"));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();

        // Clicking the image closes its dialog and starts the web page, which unlike the list also
        // gets the activity's title.
        dialogs.get(0).findViewById(R.id.marking_img).performClick();
        assertFalse(dialogs.get(0).isShowing());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PandaWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/media/page/activity?id=A1&isShare=0&activityId=A1&deviceId="
                + PandaMediaManager.DeviceId + "&userId=u1", page.getStringExtra("url"));
        assertEquals("乘车抽奖", page.getStringExtra("title"));
        assertEquals("A1", page.getStringExtra("activityId"));
        assertEquals("reward", page.getStringExtra("plcId"));

        // Clicking the whole row checks its radio button, and closing the dialog with it checked
        // keeps this activity away on the next call.
        dialogs.get(1).findViewById(R.id.un_tip_today_ll).performClick();
        assertTrue(((RadioButton) dialogs.get(1).findViewById(R.id.un_tip_today)).isChecked());
        dialogs.get(1).findViewById(R.id.close_btn).performClick();
        assertFalse(dialogs.get(1).isShowing());

        ShadowDialog.reset();
        PandaMarketingManager.get().getMarking(activity, "home", "u1", "reward");
        // The second call still makes a request, and only the turned-off activity is left out. The
        // idle confirms that no second dialog appears late.
        await(() -> server.requests("/media/marketing/pop").size() == 2 && ShadowDialog.getShownDialogs().size() == 1);
        idleFor(200);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // on another day the turned-off activity pops up again
        ShadowDialog.reset();
        // Moving the saved time back 86400000 ms, which is one day, makes the stored choice count
        // as yesterday's.
        PandaSharedPreference.putData("SAVE_CURRENTTIMEMILLIS", System.currentTimeMillis() - 86400000L);
        PandaMarketingManager.get().getMarking(activity, "home", "u1", "reward");
        await(() -> ShadowDialog.getShownDialogs().size() == 2);

        // the user left the screen before the answer came: no pop-up on its window
        ShadowDialog.reset();
        PandaMarketingManager.get().getMarking(activity, "home", "u1", "reward");
        // The activity finishes before the reply comes. Waiting for the fourth request to be
        // answered, then idling, gives the callback its chance to run.
        activity.finish();
        await(() -> server.requests("/media/marketing/pop").size() == 4 && !server.answering());
        idleFor(200);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
