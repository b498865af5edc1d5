/*
 * Groups the callback contracts that the SDK's requests and game-box screens report through. Each
 * nested interface stands alone. onActivityResultListener, onExitBox and onActivityGameClose
 * declare no methods.
 */
package com.brarovik.adsdk.commonsdk;

import android.app.Activity;
import android.app.Dialog;

/**
 * The callbacks of the SDK and of the game box.
 */
public interface BrarovikInterface {

    /**
     * UpdataUtil.httpRequestConfig calls success only when APISTATUS is "2000", and the adSwitch
     * request reuses this interface.
     */
    interface onBrarovikConfig {
        void success();

        void failed();
    }

    interface onGameInfoListener {
        void success();

        void failed();
    }

    interface showBetter {
        /**
         * ignore carries the server's ignore field, or "0" when it is absent, as passed by
         * UpdataUtil.httpShowBetter.
         */
        void startShow(String ignore);
    }

    interface startGameBox {
        void startIntent(Activity activity, String userId);
    }

    interface onExitBoxReward {
        void setOk();

        void setExitBox();
    }

    interface onDialogAsk {
        void setDetails();
    }

    interface onActivityClose {
        void closeActivity();

        void cancel();

        void cloudBoxRouterChange();

        void clickChild(String url, String name, int num);
    }

    interface onAddDesk {
        void onSuccess();
    }

    interface OnAlertClickListener {
        void item1(Dialog dialog);

        void item2(Dialog dialog);

        void cancel();
    }

    interface onActivityResultListener {
    }

    interface onExitBox {
    }

    interface onActivityGameClose {
    }
}
