/*
 * Shows a centered two-button dialog whose text is the info string given to the constructor. Both
 * buttons dismiss it and then call the onExitBoxReward listener: OK calls setOk and cancel calls
 * setExitBox. onCreate sizes the window to 85% of the display width.
 */
package com.brarovik.adsdk.games.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brarovik.adsdk.R;
import com.brarovik.adsdk.commonsdk.BrarovikInterface;

public class BrarovikExitDialog extends Dialog {

    private TextView tv_gold;
    private Button btn_ok;
    private Button btn_cancel;
    private Context context;
    private View mDialogView;

    BrarovikInterface.onExitBoxReward onExitBoxReward;//弹窗外层接口

    private String info;

    public BrarovikExitDialog(Context context, String info) {
        super(context, R.style.brarovik_dialog_untran);
        // info must be set before setCustomDialog, which copies it into tv_gold once; later
        // changes to the field are not shown.
        this.info = info;
        setCustomDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // On a 720-pixel-wide display the dialog is (int)(720 × 0.85) = 612 pixels wide.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.85f);//宽度设置为屏幕的0.85
        getWindow().setAttributes(lp); //设置生效
    }

    //自定义复杂布局弹窗
    private void setCustomDialog(Context context) {
        this.context = context;
        mDialogView = View.inflate(context, R.layout.brarovik_dialog_exit, null);
        tv_gold = mDialogView.findViewById(R.id.tv_gold);
        btn_ok = mDialogView.findViewById(R.id.btn_ok);
        btn_cancel = mDialogView.findViewById(R.id.btn_cancel);

        setContentView(mDialogView);

        tv_gold.setText(info);

        //确定按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // There is no null check, so setBrarovikItemInter must be called before either button
                // is tapped. OK calls setOk, cancel calls setExitBox, and both dismiss first.
                onExitBoxReward.setOk();
            }
        });
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onExitBoxReward.setExitBox();
            }
        });
    }

    //设置确定取消按钮的回调
    public void setBrarovikItemInter(BrarovikInterface.onExitBoxReward listener) {
        // Replaces any earlier listener; the buttons read it only when tapped, so it can be set
        // after construction as long as that happens before a tap.
        this.onExitBoxReward = listener;
    }
}
