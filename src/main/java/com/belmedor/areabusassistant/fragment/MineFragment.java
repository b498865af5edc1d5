/*
 * Shows a fixed menu of eleven entries and sends each tap to an activity, a share chooser or an
 * update check. The adapter reads the parallel titles and resources arrays by position, and the
 * click handler compares the tapped title with titles to pick the action. The update path runs in
 * order: updateCheck posts to the server and compares versions, showUpdataDialog checks storage
 * permission, downloadApkDialog fetches the package with a progress bar, and installApk verifies
 * package name and signatures before handing the file to the system installer. context is set in
 * onCreate and read by all of these callbacks.
 */
package com.belmedor.areabusassistant.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belmedor.areabusassistant.activity.AboutActivity;
import com.belmedor.areabusassistant.activity.AlarmGetoffActivity;
import com.belmedor.areabusassistant.activity.AlarmGetonActivity;
import com.belmedor.areabusassistant.activity.ClauseActivity;
import com.belmedor.areabusassistant.activity.FeedBackActivity;
import com.belmedor.areabusassistant.activity.HelpActivity;
import com.belmedor.areabusassistant.activity.SettingActivity;
import com.belmedor.areabusassistant.base.ActivityStackControlUtil;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.base.BaseDialog;
import com.belmedor.areabusassistant.info.UpdateInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.util.StringUtils;

import java.io.File;
import java.util.Arrays;

import net.tsz.afinal.http.AjaxCallBack;

public class MineFragment extends Fragment {
	/**
	 * Host activity, cast once in onCreate; callbacks use it for toasts, package lookups and the
	 * list item inflation.
	 */
	private BaseActivity context;
    private View rootView;
	private ListView menuList;
	private MineListAdapter adapter;
	/**
	 * Each click branch is tied to an index here, so reordering this array changes which label
	 * triggers which action; it must keep the same length as resources.
	 */
	private String[] titles = { "上车提醒", "下车提醒", "版本更新", "意见反馈", "分享应用",
			"使用帮助", "服务条款", "隐私政策", "用户协议", "关于我们", "系统设置"};
	/**
	 * Icons by position, matching titles; the three clause entries (indices 6 to 8) share one
	 * icon.
	 */
	private int[] resources = { R.drawable.menu_alarm_geton,R.drawable.menu_alarm_getoff, R.drawable.menu_update,
			R.drawable.menu_feedback, R.drawable.menu_share,
			R.drawable.menu_help, R.drawable.menu_clause, R.drawable.menu_clause,
			R.drawable.menu_clause, R.drawable.menu_about, R.drawable.menu_setting};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the host activity is not a BaseActivity.
		context = (BaseActivity) getActivity();
	}

	/**
	 * The argument is stored under "hello"; nothing in this class reads it back.
	 */
	public static MineFragment newInstance(String param1) {
		MineFragment fragment = new MineFragment();
		Bundle args = new Bundle();
		args.putString("hello", param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		// initView must run before initEvent, which sets the adapter and listener on menuList.
		initView();
		initEvent();
		return rootView;
	}
	private void initView() {
		menuList = (ListView) rootView.findViewById(R.id.menu_list);
	}

	private void initEvent() {
		adapter = new MineListAdapter(getActivity());
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				// The adapter returns titles[position], so each comparison below maps a tapped row
				// back to its index in titles.
				String item = adapter.getItem(position);
				if (titles[0].equals(item)) { // 上车提醒
					intent = new Intent(getActivity(), AlarmGetonActivity.class);
					startActivity(intent);
				} else if (titles[1].equals(item)) {
					intent = new Intent(getActivity(), AlarmGetoffActivity.class);
					startActivity(intent);
				} else if (titles[2].equals(item)) {
					// true makes the check show a progress dialog and report "already latest" or
					// network errors; a silent check would show neither.
					updateCheck(true);
				} else if (titles[3].equals(item)) { // 意见反馈
					intent = new Intent(getActivity(), FeedBackActivity.class);
					startActivity(intent);

				} else if (titles[4].equals(item)) { // 分享应用
					// A null image path makes shareMsg send plain text only.
					shareMsg("分享到:", context.getString(R.string.app_name),
							getShareContent(), null);
				} else if (titles[5].equals(item)) { // 使用帮助
					intent = new Intent(getActivity(), HelpActivity.class);
					startActivity(intent);

				} else if (titles[6].equals(item)) { // 服务条款
					// An anonymous Intent subclass with an instance initializer adds the extras;
					// the three clause entries differ only in title and asset file name.
					startActivity(new Intent(getActivity(), ClauseActivity.class) {
						{
							putExtra("title", "服务条款");
							putExtra("fileName", "agreement.txt");
						}
					});
				} else if (titles[7].equals(item)) { // 隐私政策
					startActivity(new Intent(getActivity(), ClauseActivity.class) {
						{
							putExtra("title", "隐私政策");
							putExtra("fileName", "yinsi_agreement.txt");
						}
					});
				} else if (titles[8].equals(item)) { // 用户协议
					startActivity(new Intent(getActivity(), ClauseActivity.class) {
						{
							putExtra("title", "用户协议");
							putExtra("fileName", "user_agreement.txt");
						}
					});
				} else if (titles[9].equals(item)) { // 关于我们
					intent = new Intent(getActivity(), AboutActivity.class);
					startActivity(intent);
				} else if (titles[10].equals(item)) { // 系统设置
					intent = new Intent(getActivity(), SettingActivity.class);
					startActivity(intent);
				}
			}

		});

	}

	class MineListAdapter extends BaseAdapter {
		/**
		 * The argument is ignored; getView inflates with the fragment's context field.
		 */
		public MineListAdapter(Context context) {

		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public String getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view and holder are built only when none is passed in,
			// otherwise the holder stored in the tag is reused.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.adapter_menu, null);
				holder.tvMenu = (TextView) convertView.findViewById(R.id.tv);
				holder.ivIcon =  (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvMenu.setText(getItem(position));
			// Indexes resources by the same position as titles, so a shorter resources array would
			// throw here.
			holder.ivIcon.setImageResource(resources[position]);
			return convertView;
		}
        class ViewHolder{
            TextView tvMenu;
            ImageView ivIcon;
        }
	}

	public void shareMsg(String activityTitle, String msgTitle, String msgText,
			String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// With an empty path the share is plain text; otherwise the file's Uri is attached as the
		// stream with an image MIME type.
		if (StringUtils.isEmptyString(imgPath)) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			intent.setType("image/*");
			Uri u = Uri.fromFile(f);
			intent.putExtra(Intent.EXTRA_STREAM, u);
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// The chooser lets the user pick the target app, with activityTitle as its heading.
		startActivity(Intent.createChooser(intent, activityTitle));

	}

	private String getShareContent() {
		// Share text is the app name followed by a fixed download link.
		return context.getString(R.string.app_name)+"下载链接http://bus.example:10004/WifiMobileLbs/index/downloadApp/";
	}

	/**
	 * 查询最新版本
	 */
	private void updateCheck(final boolean isShowToast) {
		// Always created but only shown when isShowToast is true, which is why every dismiss below
		// is guarded by the same flag.
		final ProgressDialog progressDialog = new ProgressDialog(getActivity());
		if (isShowToast) {
			progressDialog.setMessage("请求数据...");
			progressDialog.show();
		}
		HttpUtils.getSington(getActivity()).post(ServerURL.url_update, null,
				new HttpUtils.ResultCallBack() {

					@Override
					public void onSuccess(Object t) {
						if (TextUtils.isEmpty(t.toString()))
							return;
						Log.i("MSG", "版本升级返回数据: " + t.toString());
						try {
							UpdateInfo updateInfo = new Gson().fromJson(
									t.toString(), UpdateInfo.class);
							// The force flag is set to 1 whatever the server sent, so
							// showUpdataDialog takes its single-button branch for checks started
							// here.
							updateInfo.setForceUpdate(1);
							
							PackageManager manager = context
									.getPackageManager();
							// A lookup failure or a JSON parse error lands in the generic catch,
							// which only prints the trace; the finally block still closes the
							// dialog.
							PackageInfo info = manager.getPackageInfo(
									context.getPackageName(), 0);
							// Versions compare part by part, numbers as numbers: "1.9.0" <
							// "1.10.0" because 9 < 10. A server version containing "nothing"
							// never opens the dialog.
							if (StringUtils.compareVersion(info.versionName, updateInfo
									.getVersion()) < 0
									&& !(updateInfo.getVersion()
											.contains("nothing"))) {
								showUpdataDialog(updateInfo);
							} else if (isShowToast) {
								// Only a manual check reports that no newer version exists.
								context.showShortToast("已是最新版本");
							}
						} catch (Exception e) {
							e.printStackTrace();

						} finally {
							if (isShowToast)
								progressDialog.dismiss();
						}

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(Throwable t, int errorNo, String msg) {
						// A failed background check stays silent; a manual one closes the dialog
						// and shows the network error string.
						if (isShowToast) {
							progressDialog.dismiss();
							context.showShortToast(getString(R.string.net_error));
						}

					}
				});

	}

	/**
	 * 显示版本升级对话框
	 * 
	 * @param updateInfo
	 */
	protected void showUpdataDialog(final UpdateInfo updateInfo) {
		BaseDialog baseDialog = null;
		// Force flag 0 gives a confirm and a cancel button; any other value gives confirm only, so
		// the user cannot decline.
		if (updateInfo.getForceUpdate() == 0) {
			baseDialog = BaseDialog.getDialog(getActivity(), "版本升级",
					updateInfo.getDescription(), "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// From Android 6.0 storage access is a runtime permission: the
							// download starts here only if write access is already granted,
							// otherwise both storage permissions are requested with request code
							// 1.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								String[] mPermissionList = new String[]{
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE};
								int permissionCheck =  getActivity().checkSelfPermission(
										Manifest.permission.WRITE_EXTERNAL_STORAGE);
								boolean permission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
								if (!permission) {
									requestPermissions(mPermissionList, 1);
								}else{
									downloadApkDialog(updateInfo);
								}
							} else {
								downloadApkDialog(updateInfo);
							}

						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (updateInfo.getForceUpdate() == 1) {
								ActivityStackControlUtil
										.getActivityStackControlUtil().AppExit(
												getActivity());
							}
							dialog.dismiss();
						}
					});
		} else {
			baseDialog = BaseDialog.getDialog(getActivity(), "版本升级",
					updateInfo.getDescription(), "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// In this forced branch the flag is non-zero, so the dialog stays open
							// after confirm and the user cannot get past it.
							if (updateInfo.getForceUpdate() == 0) {
								dialog.dismiss();
							}
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								String[] mPermissionList = new String[]{
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE};
								int permissionCheck =  getActivity().checkSelfPermission(
										Manifest.permission.WRITE_EXTERNAL_STORAGE);
								boolean permission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
								if (!permission) {
									requestPermissions(mPermissionList, 1);
								}else {
									downloadApkDialog(updateInfo);
								}
							} else {
								downloadApkDialog(updateInfo);
							}
						}
					});
		}
		// Back and outside taps cannot dismiss the dialog, so only its buttons close it.
		baseDialog.setCancelable(false);
		baseDialog.setCanceledOnTouchOutside(false);
		baseDialog.show();
	}

	/**
	 * 下载apk
	 * @param updateInfo
	 */
	public void downloadApkDialog(final UpdateInfo updateInfo) {
		String downUrl = updateInfo.getLink();
		String uriPrefix = "http://bus.example:10004";
		String replacePrefix = "http://203.0.113.10:10000";
		// A link starting with the public download host is rewritten to the other fixed prefix
		// before downloading; any other link is used unchanged.
		if(downUrl.contains(uriPrefix))
			downUrl = downUrl.replace(uriPrefix, replacePrefix);
		final ProgressDialog pdialog = new ProgressDialog(getActivity());
		// Horizontal style shows the 0 to 100 value set in onLoading.
		pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式
		pdialog.setMessage("正在下载");
		pdialog.setCancelable(false);
		pdialog.show();
		HttpUtils.getSington(getActivity()).downLoadApk(downUrl,
				new AjaxCallBack<File>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long count, long current) {
						// Percent is computed in long before the cast: 512000 of 1024000 bytes
						// gives 51200000 / 1024000 = 50.
						int progress = (int) (current * 100 / count);
						System.out.println("当前下载==" + progress);
						pdialog.setProgress(progress);
					}

					@Override
					public void onSuccess(File t) {
						pdialog.dismiss();
						installApk(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						pdialog.dismiss();
						// Error 416 (HTTP range not satisfiable) is treated as a file already
						// fully downloaded, and the copy in the app's files folder is installed
						// instead.
						if(errorNo==416){
							File file=new File(getActivity().getFilesDir(), "jilinxing.apk");
							installApk(file);
							return;
						}
						((BaseActivity)(getActivity())).showLongToast("请检查读写权限,重新下载");
						// When the update is forced, a failed download exits the whole app.
						if (updateInfo.getForceUpdate() == 1) {
							ActivityStackControlUtil.getActivityStackControlUtil().AppExit(getActivity()); //退出应用
						}
					}

				});

	}

	/**
	 * 安装apk
	 * @param file
	 */
	public void installApk(File file) {
		// A missing file or a package that fails the signature check is never passed to the
		// installer.
		if (!file.exists() || !isSignedLikeThisApp(file)) {
			((BaseActivity)getActivity()).showLongToast("安装失败");
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Needed because the installer is started as its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From Android 7.0 a file Uri cannot be given to another app, so a content Uri from
		// FileProvider is used; the authority must match the provider declared for packageName +
		// ".fileprovider", and the read grant lets the installer open it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //开启权限读取
			Uri uri = FileProvider.getUriForFile(getActivity(),getActivity().getPackageName()+".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uri,"application/vnd.android.package-archive");

		} else {
			// The file lies in the app's own folder: the installer may read it, not write it.
			file.setReadable(true, false);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
		}
		getActivity().startActivity(intent);
	}

	/**
	 * Accepts the archive only if it parses, carries at least one signature, declares this app's
	 * package name and has the same signatures as the installed app.
	 */
	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getActivity().getPackageManager();
			String packageName = getActivity().getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !packageName.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the arrays element by element in order, so both the count and
			// the order of signatures must match.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
