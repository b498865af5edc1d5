/*
 * Shows a centered confirmation dialog that tells the user to enable the shortcut-creation
 * permission in system settings, naming the app through AppUtils.getAppName. Building the view in
 * the constructor sends event 100201 through WebViewUtil.mdEvent on the given WebView. OK
 * dismisses the dialog, runs the onDialogAsk callback if setBrarovikItemInter set one, and sends
 * 100202; cancel dismisses it and sends 100203. onCreate then sizes the window to 85% of the
 * display width.
 */
package com.brarovik.adsdk.games.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brarovik.adsdk.R;
import com.brarovik.adsdk.commonsdk.BrarovikInterface;
import com.brarovik.adsdk.mine.utils.AppUtils;
import com.brarovik.adsdk.mine.utils.WebViewUtil;

public class BrarovikAskDialog extends Dialog {

    private TextView tv_info;
    private Button btn_ok;
    private Button btn_cancel;
    private Context context;
    private View mDialogView;
    private WebView webView;

    BrarovikInterface.onDialogAsk onDialogAsk;//弹窗外层接口

    private String info;

    public BrarovikAskDialog(Context context, String info, WebView webView) {
        super(context, R.style.brarovik_dialog_untran);
        this.info = info;
        // webView must be stored before setCustomDialog runs, because that call sends the first
        // event to it.
        this.webView = webView;
        setCustomDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        // On a 1080-pixel-wide display the dialog is (int)(1080 × 0.85) = 918 pixels wide.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.85f);//宽度设置为屏幕的0.85
        getWindow().setAttributes(lp); //设置生效
    }

    //自定义复杂布局弹窗
    private void setCustomDialog(Context context) {
        this.context = context;
        mDialogView = View.inflate(context, R.layout.brarovik_dialog_ask, null);
        tv_info = mDialogView.findViewById(R.id.tv_info);
        btn_ok = mDialogView.findViewById(R.id.btn_ok);
        btn_cancel = mDialogView.findViewById(R.id.btn_cancel);

        setContentView(mDialogView);

        //埋点
        WebViewUtil.mdEvent(webView, "100201");

        tv_info.setText("若添加失败，请前往系统设置，为" + AppUtils.getAppName(context) + "打开“创建桌面快捷方式”的权限");

        //确定按钮
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed before the callback runs; without one (the game page's
                // add-to-desktop hint) OK only closes it.
                if (onDialogAsk != null) {
                    onDialogAsk.setDetails();
                }

                //埋点
                WebViewUtil.mdEvent(webView, "100202");
            }
        });
        //取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                //埋点
                WebViewUtil.mdEvent(webView, "100203");
            }
        });
    }

    //设置确定取消按钮的回调
    public void setBrarovikItemInter(BrarovikInterface.onDialogAsk listener) {
        // Replaces any earlier callback; OK reads it only when tapped, so it can be set any time
        // after construction.
        this.onDialogAsk = listener;
    }
}
