/*
 * Fetches pop-up marketing activities for a show code and shows each one not already recorded as a
 * dialog that opens its page in a web view. get() returns one shared instance, and the static
 * mUserId is shared with PandaMarketingListActivity, which also writes it. getMarking stores the
 * ids, calls the server on a worker thread and posts the parsed model to mHandler. There it clears
 * the stored pop-up records when their saved time falls on a different day, reloads them, and
 * filters the server list through PandaUtils.listrem before building the dialogs.
 */
package com.beltezo.media.medialib.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.beltezo.media.medialib.PandaMediaManager;
import com.beltezo.media.medialib.marketing.model.PandaJsonMarkingTypeModel;
import com.beltezo.media.medialib.marketing.model.PandaJsonMarkingTypeResult;
import com.beltezo.media.medialib.marketing.model.PandaMarketActivityEntity;
import com.beltezo.media.medialib.marketing.view.dialog.PandaMarkingDialog;
import com.beltezo.media.medialib.marketing.web.PandaWebviewActivity;
import com.beltezo.media.medialib.utils.PandaServerUtil;
import com.beltezo.media.medialib.utils.PandaSharedPreference;
import com.beltezo.media.medialib.utils.PandaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销活动
 */
public class PandaMarketingManager {

    /**
     * Created lazily by get() and kept for the life of the process.
     */
    private static PandaMarketingManager PMM;
    /**
     * Static and shared: getMarking and PandaMarketingListActivity.initData both overwrite it, and
     * dialog clicks read the value current at click time.
     */
    public static String mUserId;
    /**
     * Instance field set by getMarking and read when a dialog is clicked, so a later getMarking
     * call changes what earlier dialogs send.
     */
    private String mPlcId;

    /**
     * Replaced on each fetch by the list read back from shared preferences under "MARKINGMEIDA".
     */
    private List<PandaMarketActivityEntity> marketActivityEntityList = new ArrayList<>();

    public Activity mActivity;

    /**
     * new Handler() binds to the looper of the thread that builds the manager, so that thread must
     * have one; dialogs are created in its posted tasks.
     */
    public Handler mHandler = new Handler();

    /**
     * Double-checked creation: the check inside the lock stops two threads that both saw null from
     * each building an instance.
     */
    public static PandaMarketingManager get() {
        if (PMM == null) {
            synchronized (PandaMarketingManager.class) {
                if (PMM == null) {
                    PMM = new PandaMarketingManager();
                }
                return PMM;
            }
        }
        return PMM;
    }

    public PandaMarketingManager() {

    }

    /**
     * The ids are stored before the thread starts, so the worker and the dialog clicks use them.
     */
    public void getMarking(final Activity context, final String showCode, final String mUserId, final String mPlcId) {
        PandaMarketingManager.mUserId = mUserId;
        this.mPlcId = mPlcId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call, run here on the worker thread.
                    String result = PandaServerUtil.getMarkingAct(showCode, PandaMarketingManager.mUserId);
                    // Gson returns null for a null or empty string, which the check on the handler
                    // thread catches; no dialog is shown once the user has left the activity.
                    final PandaJsonMarkingTypeModel markingTypeModel = new Gson().fromJson(result,
                            PandaJsonMarkingTypeModel.class);
                    // Dialogs and preference reads are posted, so they run on mHandler's thread
                    // instead of the worker.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (markingTypeModel == null || markingTypeModel.results == null || context.isFinishing()) {
                                return;
                            }
                            final List<PandaJsonMarkingTypeResult.ActivityListBean> activityListBeans =
                                    markingTypeModel.results.getActivityList();
                            // 已记录的弹窗活动只在当天有效，跨天后清除
                            Long time = (Long) PandaSharedPreference.getData("SAVE_CURRENTTIMEMILLIS", 0L);
                            // A time of 0 means no timestamp has been saved, so the day check is
                            // skipped and any stored records are kept.
                            if (time != 0) {
                                // Both times are compared as decimal millisecond strings; if
                                // PandaUtils.isSameData reports different days, the stored records
                                // are deleted before they are read back below.
                                boolean isSameData = PandaUtils.isSameData("" + PandaSharedPreference.getData("SAVE_CURRENTTIMEMILLIS", 0L), "" + System.currentTimeMillis());
                                if (!isSameData) {
                                    PandaSharedPreference.deleteKey("MARKINGMEIDA");
                                }
                            }
                            marketActivityEntityList = PandaSharedPreference.getListData("MARKINGMEIDA", PandaMarketActivityEntity.class);

                            // Only entries in the list PandaUtils.listrem returns from the server
                            // list and the stored records get a dialog.
                            final List<PandaJsonMarkingTypeResult.ActivityListBean> finalActivityListBeansNew = PandaUtils.listrem(activityListBeans, marketActivityEntityList);
                            if (finalActivityListBeansNew.size() > 0) {
                                // Creates one dialog per remaining entry, and each is shown at
                                // once, so several entries give stacked dialogs.
                                for (int i = 0; i < finalActivityListBeansNew.size(); i++) {
                                    final PandaMarkingDialog dialog = new PandaMarkingDialog(context, finalActivityListBeansNew.get(i).getActivityId(),
                                            finalActivityListBeansNew.get(i).getPopImgUrl());

                                    // i is copied into a final local so the listener can read it;
                                    // each dialog keeps its own entry.
                                    final int index = i;
                                    dialog.setListener(new PandaMarkingDialog.OnSubmitBtnListener() {
                                        @Override
                                        public void gotoAct() {
                                            //webview url拼接
                                            String url = finalActivityListBeansNew.get(index).getActivityUrl()
                                                    + "&isShare=0"
                                                    + "&activityId=" + finalActivityListBeansNew.get(index).getActivityId()
                                                    + "&deviceId=" + PandaMediaManager.DeviceId
                                                    + "&userId=" + PandaMarketingManager.mUserId;
                                            Intent intent = new Intent(context, PandaWebviewActivity.class);
                                            intent.putExtra("url", url);
                                            intent.putExtra("title", finalActivityListBeansNew.get(index).getActivityName());
                                            intent.putExtra("activityId", finalActivityListBeansNew.get(index).getActivityId());
                                            intent.putExtra("plcId", PandaMarketingManager.this.mPlcId);
                                            context.startActivity(intent);
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any network or parse error is only logged, and no dialog is shown.
                    Log.d("PandaMarketingManager", "" + e.getMessage());
                }
            }
        }).start();
    }
}
