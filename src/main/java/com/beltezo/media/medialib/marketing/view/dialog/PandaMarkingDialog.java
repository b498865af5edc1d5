/*
 * Shows a marketing image in a cancelable dialog that has a close button and a row toggling a
 * "don't remind" radio button. The constructor sets up the window, and onCreate then inflates the
 * layout, binds the clicks and loads the image with Picasso. Tapping the image calls the
 * listener's gotoAct and then dismisses; the close button, back key or an outside touch only
 * dismiss. On each dismissal, if the radio button is checked, the activity id is appended to the
 * list stored under MARKINGMEIDA and the current time is saved under SAVE_CURRENTTIMEMILLIS.
 */
package com.beltezo.media.medialib.marketing.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.beltezo.media.medialib.R;
import com.beltezo.media.medialib.marketing.model.PandaMarketActivityEntity;
import com.beltezo.media.medialib.utils.PandaSharedPreference;
import com.beltezo.media.medialib.utils.PandaUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class PandaMarkingDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView close_btn, marking_img;
    private RadioButton un_tip_today;
    private LinearLayout un_tip_today_ll;
    private String activityID;
    private OnSubmitBtnListener listener;
    private String imgUrl;

    public PandaMarkingDialog(Context mContext, String activityID, String imgUrl) {
        super(mContext);
        this.mContext = mContext;
        this.activityID = activityID;
        this.imgUrl = imgUrl;
        // Window settings are applied from the constructor, so the transparent background,
        // animation and cancel rules are already in place when the dialog is first shown.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_dialog_show_marking);
        initView();
        initData();
    }

    private void initView() {
        close_btn = findViewById(R.id.close_btn);
        marking_img = findViewById(R.id.marking_img);
        un_tip_today = findViewById(R.id.un_tip_today);
        un_tip_today_ll = findViewById(R.id.un_tip_today_ll);

        close_btn.setOnClickListener(this);
        marking_img.setOnClickListener(this);
        un_tip_today_ll.setOnClickListener(this);
    }

    private void init() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setWindowAnimations(R.style.PBDialogAnimation_Window);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }


    private void initData() {
        // Corners are rounded by 3 dp, converted to pixels, with no margin and on all four
        // corners; noFade shows the bitmap without Picasso's fade-in.
        Picasso.get()
                .load(imgUrl)
                .noFade()
                .transform(new RoundedCornersTransformation(PandaUtils.dip2px(mContext, 3.0F), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(marking_img);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_btn) {
            this.dismiss();
        } else if (view.getId() == R.id.marking_img) {
            // setListener must have been called before the image can be tapped, because the
            // listener is used here without a check.
            listener.gotoAct();
            this.dismiss();
        } else if (view.getId() == R.id.un_tip_today_ll) {
            // 不在提示
            if (un_tip_today.isChecked()) {
                // The row flips the check state in both directions, so a second tap clears a
                // checked button.
                un_tip_today.setChecked(false);
            } else {
                un_tip_today.setChecked(true);
            }
        }
    }

    @Override
    public void dismiss() {
        // Back-key and outside-touch cancels also end in dismiss, so the "don't remind" state is
        // saved however the dialog closes.
        super.dismiss();
        if (un_tip_today.isChecked()) {
            PandaMarketActivityEntity entity = new PandaMarketActivityEntity();
            entity.activityId = activityID;
            // Each qualifying dismissal appends a new entry, so the same activity id can appear
            // more than once in the stored list.
            List<PandaMarketActivityEntity> entities = PandaSharedPreference.getListData("MARKINGMEIDA", PandaMarketActivityEntity.class);
            entities.add(entity);
            ArrayList<PandaMarketActivityEntity> entityList = new ArrayList<>();
            for (int i = 0; i < entities.size(); i++) {
                entityList.add(entities.get(i));
            }
            PandaSharedPreference.putListData("MARKINGMEIDA", entityList);
            PandaSharedPreference.putData("SAVE_CURRENTTIMEMILLIS", System.currentTimeMillis());
        }
    }

    public void setListener(OnSubmitBtnListener listener) {
        this.listener = listener;
    }

    public interface OnSubmitBtnListener {
        void gotoAct();
    }

}
