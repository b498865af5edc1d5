/*
 * Hosts the app's main screen: a four-page ViewPager (search, transfer, custom bus, mine) kept in
 * step with a bottom RadioGroup, plus a header whose login and search buttons appear only on the
 * custom-bus page. onCreate starts push registration, location, the get-on alarms and, when any
 * get-off alarm is switched on, the get-off service; it also registers a receiver and runs a
 * silent update check. The receiver routes broadcast extras into searchFragment and
 * transferFragment, and starts or stops location as connectivity changes. Updates run updateCheck
 * → showUpdataDialog → downloadApkDialog → installApk, which calls hasSameSigner. The login button
 * is redrawn from the stored "uid" in onResume, onPageSelected and onActivityResult.
 */
package com.belmedor.areabusassistant.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.belmedor.areabusassistant.activity.custombus.CustomBusSearchActivity;
import com.belmedor.areabusassistant.activity.custombus.LoginActivity;
import com.belmedor.areabusassistant.activity.custombus.UserActivity;
import com.belmedor.areabusassistant.adapter.FragmentViewPagerAdapter;
import com.belmedor.areabusassistant.base.ActivityStackControlUtil;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.base.BaseDialog;
import com.belmedor.areabusassistant.fragment.CustomBusFragment;
import com.belmedor.areabusassistant.fragment.MineFragment;
import com.belmedor.areabusassistant.fragment.SearchFragment;
import com.belmedor.areabusassistant.fragment.TransferFragment;
import com.belmedor.areabusassistant.info.AlarmGetoffInfo;
import com.belmedor.areabusassistant.info.TrafficInfo;
import com.belmedor.areabusassistant.info.UpdateInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.service.AlarmGetoff;
import com.belmedor.areabusassistant.service.AlarmGeton;
import com.belmedor.areabusassistant.util.Constants;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.LocationUtil;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.util.StringUtils;
import com.belmedor.areabusassistant.util.ViewUtil;
import com.belmedor.areabusassistant.view.MainViewPaper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Turns off lint's API-level check for the whole class; calls such as checkSelfPermission and
 * requestPermissions rely on the explicit SDK_INT checks written around them instead.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {


    /**
     * Built in initEvent over fragmentsList; it is also given the pager itself.
     */
    private FragmentViewPagerAdapter adapter;
    private TextView tvTitle;
    /**
     * Header bar holding btn_user and btn_search; onPageSelected makes it visible only on page 2.
     */
    private LinearLayout cunstombus_toplayout;
    /**
     * Page list whose index is both the pager position and the radio position: 0 search, 1
     * transfer, 2 custom bus, 3 mine.
     */
    private ArrayList<Fragment> fragmentsList;
    private RadioGroup radioGroup;
    private MainViewPaper mPager;
    /**
     * These four fields are null until onCreate assigns them; the receiver and onResume call
     * methods on them.
     */
    private SearchFragment searchFragment;
    private TransferFragment transferFragment;
    private CustomBusFragment customBusFragment;
    private MineFragment minFrgment;
    private Button btn_search;
    private Button btn_user;
    /**
     * Both request codes are handled the same way in onActivityResult: the button is redrawn from
     * the stored uid.
     */
    private final int loginRequestCode = 2;
    private final int userRequestCode = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 设置推送别名和标签
        Set<String> tagSet = new HashSet<String>();
        tagSet.add("jinlinxing"); //String类型的可以添加任意标签。
        // Push is resumed before the alias and tag set are applied; the null callback means the
        // outcome of setAliasAndTags is never observed here.
        JPushInterface.resumePush(this);
        JPushInterface.setAliasAndTags(this, "jinlinxing", tagSet, null);

        // 启动定位
        LocationUtil.startLoction(getApplicationContext());

        fragmentsList = new ArrayList<Fragment>();

        AlarmGeton.getAlarmManager(this).openAlarms();
        //如果下车提醒服务被打开，则开启下车提醒服务
        List<AlarmGetoffInfo> alarmInfoList = finalDb.findAllByWhere(AlarmGetoffInfo.class, "alarmSwitch = 'true'");
        if (alarmInfoList.size() > 0) {
            startService(new Intent(this, AlarmGetoff.class));
        }

        // Listens for three actions; the matching unregisterReceiver is in onDestroy, so every
        // create is paired with one destroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.updateBroadcast);
        filter.addAction(Constants.setCommonAddressBroadcast);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);

        transferFragment = TransferFragment.newInstance("Hello");
        searchFragment = SearchFragment.newInstance("Hello");
        customBusFragment = CustomBusFragment.newInstance("Hello");
        minFrgment = MineFragment.newInstance("Hello");
        // The order of these adds fixes the page indexes used by onCheckedChanged and
        // onPageSelected.
        fragmentsList.add(searchFragment);
        fragmentsList.add(transferFragment);
        fragmentsList.add(customBusFragment);
        fragmentsList.add(minFrgment);
        // initView must come first: initEvent calls radioGroup.setOnCheckedChangeListener, and
        // radioGroup is only looked up in initView.
        initView();
        initEvent();

        // 版本更新
        updateCheck(false);

        initGuid();
    }

    /**
     * Hands four drawables, in display order, to ViewUtil.setGuidImage together with the root
     * layout id and the key "guid".
     */
    public void initGuid() {

        List<Integer> imglist = new ArrayList<>();
        imglist.add(R.drawable.guid1);
        imglist.add(R.drawable.guid2);
        imglist.add(R.drawable.guid3);
        imglist.add(R.drawable.guid4);

        ViewUtil.setGuidImage(this, R.id.mainlayout, imglist, "guid");
    }

    /**
     * Wires the two navigation controls both ways: a radio change moves the pager
     * (onCheckedChanged), and a page change checks the matching radio (onPageSelected).
     */
    private void initEvent() {
        mPager = (MainViewPaper) findViewById(R.id.vPager);
        radioGroup.setOnCheckedChangeListener(this);
        adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mPager, fragmentsList);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(this);
        mPager.setCurrentItem(0);
    }

    /**
     * Only looks up the header views and the radio group and sets click listeners; page wiring is
     * left to initEvent.
     */
    private void initView() {
        btn_user = (Button) findViewById(R.id.btn_user);
        btn_user.setOnClickListener(this);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        cunstombus_toplayout = (LinearLayout) findViewById(R.id.cunstombus_toplayout);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
    }

    /**
     * Handles the three actions registered in onCreate; each branch reads its own extras and
     * defaults a missing int extra to 0.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.updateBroadcast)) {
                // Tags other than the two checked here are ignored.
                String fracmenttag = intent.getStringExtra("fragmenttag");
                if ("searchFragment".equals(fracmenttag)) {
                    // 搜索配置信息的更新
                    searchFragment.upDate();
                } else if ("busChangeFragment".equals(fracmenttag)) {
                    // 搜索地址的更新
                    int startorend = intent.getIntExtra("startorend", 0);
                    switch (startorend) {
                        case 0:
                            // The "name" extra carries a serialized TrafficInfo that is cast back
                            // before being handed to the fragment.
                            transferFragment.setStart((TrafficInfo) intent.getSerializableExtra("name"));
                            break;
                        case 1:
                            transferFragment.setEnd((TrafficInfo) intent.getSerializableExtra("name"));
                            break;
                    }
                }
            } else if (action.equals(Constants.setCommonAddressBroadcast)) {
                // 家庭和公司地址的更新
                int commonaddress = intent.getIntExtra("commonaddress", 0);
                switch (commonaddress) {
                    case 0:
                        transferFragment.setHome();
                        break;
                    case 1:
                        transferFragment.setCompany();
                        break;

                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active, which lands in the
                // stop branch just as an unavailable network does.
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    LocationUtil.startLoction(getApplicationContext());
                } else {
                    LocationUtil.stopLoction();
                }

            }
        }
    };

    //android 6.0 运行时权限
    @TargetApi(Build.VERSION_CODES.M)
    private void getPersimmions() {

        // Below Android 6.0 permissions are granted at install time, so there is nothing to check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            // 读写权限
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // 读取电话状态权限
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            //震动
            if (checkSelfPermission(Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.VIBRATE);
            }

            //麦克风
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }

            //修改系统设置
            if (checkSelfPermission(Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_SETTINGS);
            }


            // With everything already granted the list is empty and no system dialog is shown.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 100);
            }
        }
    }


    /**
     * Request code the update dialog uses when asking for storage access; it differs from the code
     * 100 used by getPersimmions.
     */
    public static final int SDK_PERMISSION_REQUEST = 1;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs on first launch, so the request is made when the screen first appears.
        getPersimmions();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getPersimmions();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The login button is refreshed here only when customBusFragment, whose page shows it, is visible.
        if (customBusFragment.isVisible()) {
            // TextUtils.isEmpty treats both null and "" as logged out.
            String uid = crm.loadData("uid");
            if (!TextUtils.isEmpty(uid)) {
                // 修改登录的按钮显示
                btn_user.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_user));
                btn_user.setText(null);
            } else {
                // 修改登录的按钮显示
                btn_user.setBackground(null);
                btn_user.setText("登录");
            }
        }
    }

    /**
     * Posts to the update URL with no parameters. isShowToast decides whether an up-to-date result
     * or a network failure is reported to the user.
     */
    private void updateCheck(final boolean isShowToast) {
        HttpUtils.getSington(this).post(ServerURL.url_update, null, new HttpUtils.ResultCallBack() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                // An empty reply is dropped without any message, even when isShowToast is true.
                if (TextUtils.isEmpty(o.toString()))
                    return;
                Log.i("MSG", "版本升级返回数据: " + o.toString());
                try {
                    Gson gson = new Gson();
                    // A parse error, a null version or a failing package lookup throws into the
                    // catch below, which only logs, so no dialog appears.
                    UpdateInfo updateInfo = gson.fromJson(o.toString(), UpdateInfo.class);
                    String newversion = updateInfo.getVersion();

                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

                    String oldversion = pi.versionName;

                    // The version names are compared part by part, numbers as numbers: "1.9.0"
                    // against "1.10.0" gives a negative result, so the server version counts as
                    // newer. Equal names give 0 and count as up to date.
                    int version = StringUtils.compareVersion(oldversion, newversion);
                    if (version < 0) {
                        // A server version that compares as newer but contains "nothing" is
                        // treated as no update.
                        if (newversion.contains("nothing")) {
                            // nothing到此为止
                            if (isShowToast) {
                                showShortToast("已是最新版本");
                            }
                        } else {
                            showUpdataDialog(updateInfo);
                        }

                    } else {
                        if (isShowToast) {
                            showShortToast("已是最新版本");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                if (isShowToast) {
                    showShortToast(getString(R.string.net_error));
                }
            }
        });
    }

    /*
     * 升级更新
     */
    protected void showUpdataDialog(final UpdateInfo updateInfo) {

        BaseDialog dialog = null;
        if (updateInfo.getForceUpdate() == 0) {
            dialog = BaseDialog.getDialog(this, "版本升级", updateInfo.getDescription(), "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The choice dialog is closed before the download so that only the progress
                    // dialog remains on screen.
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE};
                        // Without write access the storage permissions are requested and the
                        // download is not started here; it starts directly only when access is
                        // already held or below Android 6.0.
                        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            requestPermissions(mPermissionList, SDK_PERMISSION_REQUEST);
                        } else {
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
                        ActivityStackControlUtil.getActivityStackControlUtil().AppExit(MainActivity.this);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            dialog = BaseDialog.getDialog(this, "版本升级", updateInfo.getDescription(), "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (updateInfo.getForceUpdate() == 0) {
                        dialog.dismiss();
                    }
                    // Same permission gate as the optional dialog: without write access only the
                    // request is made.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermissionList = new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            requestPermissions(mPermissionList, SDK_PERMISSION_REQUEST);
                        } else {
                            downloadApkDialog(updateInfo);
                        }

                    } else {
                        downloadApkDialog(updateInfo);
                    }
                }
            });
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void downloadApkDialog(final UpdateInfo updateInfo) {

        // A link that contains the first host prefix has it replaced by the second; any other link
        // is used as given.
        String path = updateInfo.getLink();
        if (path.contains("http://updates.example:10004")) {
            path = path.replace("http://updates.example:10004", "http://203.0.113.15:10000");
        }

        // Horizontal, non-cancellable progress dialog that onLoading fills from 0 to 100.
        final ProgressDialog pdialog = new ProgressDialog(
                MainActivity.this);
        pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pdialog.setMessage("正在下载");
        pdialog.setCancelable(false);
        pdialog.show();
        HttpUtils.getSington(this).downLoadApk(path, new AjaxCallBack<File>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                pdialog.dismiss();
                // 416 is the HTTP status for a range that cannot be satisfied; the code takes it
                // to mean the file is already complete and installs the copy kept in the app's
                // files folder.
                if (errorNo == 416) {
                    installApk(new File(getFilesDir(), "jilinxing.apk"));
                } else {
                    showLongToast("请检查读写权限,重新下载");
                    // For a forced update a failed download exits the app instead of leaving the
                    // old version running.
                    if (updateInfo.getForceUpdate() == 1) {
                        ActivityStackControlUtil.getActivityStackControlUtil().AppExit(MainActivity.this);
                    }
                }

            }

            @Override
            public void onLoading(long count, long current) {
                // Multiplying before dividing keeps precision in long arithmetic: 512000 of
                // 1024000 bytes gives 512000*100/1024000 = 50, whereas dividing first would give
                // 0.
                int progress = (int) (current * 100 / count);
                System.out.println("当前下载==" + progress);
                pdialog.setProgress(progress);

            }

            @Override
            public void onSuccess(File t) {
                pdialog.dismiss();
                // The downloaded file goes through the same checks as the 416 path before the
                // installer is opened.
                installApk(t);
            }

            @Override
            public void onStart() {

            }

        });

    }

    /**
     * 提示安装
     *
     * @param file
     */
    public void installApk(File file) {
        // A missing file or an archive signed differently from the running app gets only a failure
        // toast; the installer is opened only when both checks pass.
        if (!file.exists() || !hasSameSigner(file)) {
            showLongToast("安装失败");
        } else {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //7.0 需要使用 Provider
                Uri apkUri =
                        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            } else {
                // The file lies in the app's own folder: the installer may read it, not write it.
                file.setReadable(true, false);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        }
    }

    private boolean hasSameSigner(File file) {
        try {
            PackageManager pm = getPackageManager();
            // The archive must parse, carry at least one signature and declare this app's own
            // package name; otherwise false is returned before the installed signatures are read.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates, so a package signed by the same
            // certificates in a different order still matches; one differing certificate makes the
            // sets unequal and the result false.
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            // Any failure, such as a missing package, counts as a mismatch.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio1:
                mPager.setCurrentItem(0);
                break;
            case R.id.radio2:
                mPager.setCurrentItem(1);
                break;
            case R.id.radio3:
                mPager.setCurrentItem(2);
                break;
            case R.id.radio4:
                mPager.setCurrentItem(3);
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the receiver, location and this activity's entry in the
        // activity stack.
        super.onDestroy();
        unregisterReceiver(receiver);

        LocationUtil.disposeLoction();

        ActivityStackControlUtil.getActivityStackControlUtil().finishActivity(MainActivity.this);
    }

    /**
     * True for 3 seconds after the first back press; the timer task clears it on the Timer's own
     * thread.
     */
    boolean isWaitingExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Two presses within 3000 ms exit: a press at 0 s shows the toast, and a second press at 2
        // s exits the app; if the second press comes at 4 s instead, the flag has already been
        // cleared and the toast shows again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isWaitingExit) {
                isWaitingExit = false;
                ActivityStackControlUtil.getActivityStackControlUtil().AppExit(MainActivity.this);
            } else {
                showShortToast("再按一次退出");
                isWaitingExit = true;
                // Each first press creates its own Timer, which ends with its task.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isWaitingExit = false;
                        timer.cancel();
                    }
                }, 3000);
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 调用系统工具直接分享给好友
     *
     * @param dlgTitle 分享窗口标题
     * @param subject  邮件分享会需要
     */
    public void shareMsg(String dlgTitle, String subject, String msgText, String imgPath) {
        // A null or empty imgPath sends plain text; otherwise the file is attached as an image
        // stream. Subject and text are added in both cases.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (TextUtils.isEmpty(imgPath)) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);

        startActivity(Intent.createChooser(intent, dlgTitle));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both targets are started for a result so that onActivityResult can redraw the button
            // when the user comes back.
            case R.id.btn_user:
                // 已登录进入用户界面，否则前往登录
                String uid = crm.loadData("uid");
                if (!TextUtils.isEmpty(uid)) {
                    startActivityForResult(new Intent(this, UserActivity.class), userRequestCode);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), loginRequestCode);
                }
                break;
            case R.id.btn_search:
                // 前往搜索界面
                openActivity(CustomBusSearchActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored; the button is redrawn from the stored uid whatever
        // happened on the other screen.
        switch (requestCode) {
            case loginRequestCode:
            case userRequestCode:
                String uid = crm.loadData("uid");
                if (!TextUtils.isEmpty(uid)) {
                    // 修改登录的按钮显示
                    btn_user.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_user));
                    btn_user.setText(null);
                } else {
                    // 修改登录的按钮显示
                    btn_user.setBackground(null);
                    btn_user.setText("登录");
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                radioGroup.check(R.id.radio1);
                cunstombus_toplayout.setVisibility(View.GONE);
                tvTitle.setText("首页");
                break;
            case 1:
                radioGroup.check(R.id.radio2);
                cunstombus_toplayout.setVisibility(View.GONE);
                tvTitle.setText("换乘");
                break;
            case 2:
                radioGroup.check(R.id.radio3);
                tvTitle.setText("定制");
                cunstombus_toplayout.setVisibility(View.VISIBLE);
                String uid = crm.loadData("uid");
                if (!TextUtils.isEmpty(uid)) {
                    // 修改登录的按钮显示
                    btn_user.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_user));
                    btn_user.setText(null);
                } else {
                    // 修改登录的按钮显示
                    btn_user.setBackgroundDrawable(null);
                    btn_user.setText("登录");
                }
                break;
            case 3:
                radioGroup.check(R.id.radio4);
                tvTitle.setText("我的");
                cunstombus_toplayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
