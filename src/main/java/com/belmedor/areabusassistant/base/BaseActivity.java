/*
 * Base activity that gives subclasses a context, the shared FinalDb and a CollectRms, and
 * registers itself with ActivityStackControlUtil for the app-wide exit. Subclasses can use these
 * fields only after calling super.onCreate.
 */
package com.belmedor.areabusassistant.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.belmedor.areabusassistant.db.AppDBUtil;
import com.belmedor.areabusassistant.util.CollectRms;

import net.tsz.afinal.FinalDb;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {
	protected Context context;
	protected FinalDb finalDb;
	protected CollectRms crm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		finalDb = AppDBUtil.getAppDBUtil(this).getFinalDb();
		crm = new CollectRms(this);
		// Paired with the removal in onDestroy, so the exit list holds each activity from its
		// creation to its destruction.
		ActivityStackControlUtil.getActivityStackControlUtil().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(this);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Starts the given activity class with an explicit Intent that carries no extras.
	 */
	public void openActivity(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}
}
