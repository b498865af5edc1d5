/*
 * Builds AlertDialogs with a title, a message and either one positive button or a positive plus a
 * negative button. The two-button form builds the one-button dialog first and then adds the
 * negative button; callers still have to call show().
 */
package com.belmedor.areabusassistant.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用提示对话框：一个或两个按钮
 */
public class BaseDialog extends AlertDialog {

	protected BaseDialog(Context context) {
		super(context);
	}

	public static BaseDialog getDialog(Context context, String title, String message,
			String okText, DialogInterface.OnClickListener okListener) {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(BUTTON_POSITIVE, okText, okListener);
		return dialog;
	}

	public static BaseDialog getDialog(Context context, String title, String message,
			String okText, DialogInterface.OnClickListener okListener, String cancelText,
			DialogInterface.OnClickListener cancelListener) {
		// Reusing the one-button factory sets the title, message and positive button the same way
		// in both forms.
		BaseDialog dialog = getDialog(context, title, message, okText, okListener);
		dialog.setButton(BUTTON_NEGATIVE, cancelText, cancelListener);
		return dialog;
	}
}
