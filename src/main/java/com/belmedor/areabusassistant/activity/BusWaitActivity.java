/*
 * Shows live bus arrivals for one bus line at a chosen station. It loads the line's stations for
 * both directions and picks the station of interest. It lists the stations in an adapter and polls
 * the arrivals service every 10 seconds to fill three slots with the nearest upstream buses. When
 * a section line exists, its stations are mapped onto the main line's indexes and its buses are
 * merged into the same list. Network callbacks write shared fields (lineInfos, lineInfo,
 * busStatesTemp, the next-departure times, the flags) and hand UI work to MyHander by message
 * number. A shake read from the accelerometer vibrates the phone and speaks the current summary.
 */
package com.belmedor.areabusassistant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.supermap.android.maps.Point2D;
import com.belmedor.areabusassistant.AppContext;
import com.belmedor.areabusassistant.adapter.BusWaitAdapter;
import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.info.AllLineInfo;
import com.belmedor.areabusassistant.info.BusQujian;
import com.belmedor.areabusassistant.info.BusState;
import com.belmedor.areabusassistant.info.LineInfo;
import com.belmedor.areabusassistant.info.LineStationInfo;
import com.belmedor.areabusassistant.info.LonLatInfo;
import com.belmedor.areabusassistant.info.RaoXing;
import com.belmedor.areabusassistant.info.SpecialLineInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.AppUtil;
import com.belmedor.areabusassistant.util.CollectRms;
import com.belmedor.areabusassistant.util.Constants;
import com.belmedor.areabusassistant.util.HttpUtils;
import com.belmedor.areabusassistant.util.LocationUtil;
import com.belmedor.areabusassistant.util.ServerURL;
import com.belmedor.areabusassistant.util.StringUtils;
import com.belmedor.areabusassistant.util.WGSTOGCJ02;
import com.belmedor.areabusassistant.view.FocusedTextView;
import com.belmedor.areabusassistant.view.MultiStateView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表站点界面
 */

@SuppressLint("HandlerLeak")
public class BusWaitActivity extends BaseActivity implements View.OnClickListener, SensorEventListener, SpeechSynthesizerListener {

    private Button btnBack, btnRefresh, btnMap;
    private ImageButton btnChange;
    private ListView listView_result;
    /**
     * One LineInfo per direction from the line query; the index used to read it always equals
     * isUpDown (0 or 1).
     */
    private List<LineInfo> lineInfos = new ArrayList<>();
    /**
     * Section-line stations per direction, filled by queryQujianLine at the same indexes as
     * lineInfos.
     */
    List<LineInfo> qujianLineInfos = new ArrayList<>();
    /**
     * Maps the decimal text of a direction index followed by a section-line station index
     * (direction 1 and station 4 give "14") to the matching 0-based index in the main line's
     * station list.
     */
    HashMap<String,Integer> qujianLabel = new HashMap<>();
    /**
     * Station name passed in by the caller; when present, updateList selects it instead of the
     * nearest station.
     */
    String stationName = null;

    private LineInfo lineInfo;
    private String lineName, lineNo, beginTime = "", endTime = "";
    /**
     * upTime and downTime cache the last non-empty next departure per direction, so a response
     * without one can still show it.
     */
    private String upTime, downTime, nextTime, nextTime2, nextTime3;

    private TextView tv_lineInfo, tv_start, tv_top, tv_count, tv_waitmsg, tv_time, tv_time2, tv_time3;

    private TextView[] tv_busnum = new TextView[3];//每班次距离多少站
    /**
     * Text size in sp given to the slots on every update, in both the bus and the departure-time
     * layouts.
     */
    private float busnum0Size = 20;

    private TextView[] tv_bustime = new TextView[3];//每班次距离需要多少分钟
    private TextView[] tv_busdis = new TextView[3];//每班次距离多少公里

    private LinearLayout[] bottom_time_layout = new LinearLayout[3];

    private RelativeLayout[] tv_bg = new RelativeLayout[3];

    private ProgressBar progressBar;
    private BusWaitAdapter busWaitAdapter;
    private MultiStateView mMultiStateView;

    /**
     * Also the index into lineInfos of the shown direction, and the direction sent with every
     * request.
     */
    private int isUpDown;// 线路方向
    /**
     * Up to three buses chosen from busStatesTemp for the slots; the same list is broadcast and
     * passed to the map.
     */
    private ArrayList<BusState> busStates = new ArrayList<>();
    FocusedTextView txt_marquee;

    /**
     * flag is true while a main-line arrivals request is in flight, so getBusState does not start
     * a second one; quJianFlag is set during a section-line request.
     */
    boolean flag = false;
    boolean quJianFlag = false;
    /**
     * Makes the list scroll to the selected station only after the first line load; onDestroy sets
     * it back.
     */
    boolean firstTag = true;

    public String lineNameQujian = "";
    public String lineNoQujian = "";

    private MyHander handler = null;
    /**
     * Set by the speech callbacks; while true, the periodic poll is postponed.
     */
    boolean isspeaking = false;
    SensorManager sensorManager = null;
    Vibrator vibrator = null;
    /**
     * Text spoken on a shake; rebuilt on each update and reset to this default when no bus or
     * departure time is known.
     */
    private String message = "暂无车辆信息";
    /**
     * Raw buses from the last main-line response, later extended with section-line buses; it is
     * sorted in place and handed to the adapter.
     */
    private ArrayList<BusState> busStatesTemp;
    private SpeechSynthesizer mTts;
    /**
     * Set by getRecLenTime when the first slot holds no bus; message 101 then hides the seconds
     * label and stops ticking.
     */
    boolean isstop = false;
    /**
     * True only when querySectionLine matched a section line to lineName; it gates every
     * section-line request.
     */
    boolean hasQujian = false;
    /**
     * Seconds since the first slot's bus last reported its position; message 101 counts it up.
     */
    private int recLen = 0;
    /**
     * Server switches for the minutes and distance labels; both stay true if getShowTimeAndDis
     * fails or its body is empty.
     */
    boolean showTime = true;
    boolean showDis = true;
    JSONArray roadConditionArr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created first because the later steps and the callbacks post to it.
        handler = new MyHander();
        mTts = AppContext.mSpeechSynthesizer;
        // Uses the app-wide synthesizer and routes its callbacks to this activity.
        mTts.setSpeechSynthesizerListener(this);
        // 获取传感器管理服务
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 获取震动服务
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // 注册监听器(TYPE_ACCELEROMETER加速度传感器)
        if (new CollectRms(context).loadConfigData("voice", true)) {
            // The shake listener is registered only when the stored "voice" setting is on; the
            // setting reads as true when it was never saved.
            sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        }
        setContentView(R.layout.activity_buswait);
        // getViews must run before initEvent, which attaches listeners to the buttons it finds;
        // initEvent must run before queryLine because it reads lineName from the intent.
        getViews();
        initEvent();
        getShowTimeAndDis();
        // Everything else follows from this query: its success posts message 2, which selects the
        // station, builds the list and starts polling.
        queryLine(lineName);
        AppUtil.isOpenNotification(context);
    }

    /**
     * Looks for a section line whose main line name equals lineName and, if one is found, loads
     * its stations.
     */
    private void querySectionLine() {
        HttpUtils.getSington(context).post(ServerURL.querySectionLine, null, new HttpUtils.ResultCallBack() {

            @Override
            public void onSuccess(final Object t) {
                try {
                    // The body is parsed as a JSON array of section-line records; any parse
                    // failure is caught, and hasQujian keeps its last value.
                    List<BusQujian> busQujians = new Gson().fromJson(t.toString(), new TypeToken<List<BusQujian>>() {
                    }.getType());
                    for (BusQujian busQujian : busQujians) {
                        // Cleared for each record and set only on a match, and the loop stops at
                        // the first match. With an empty list the previous value stays.
                        hasQujian = false;
                        if (lineName.equals(busQujian.mainLineName)) {
                            lineNameQujian = busQujian.sectionLineName;
                            lineNoQujian = busQujian.sectionLineNo;
                            hasQujian = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The station query for the section line runs only when a match was recorded.
                    if (hasQujian) {
                        queryQujianLine();
                    }
                }

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            }
        });
    }

    //获取线路是否显示时间和距离信息
    private void getShowTimeAndDis() {
        AjaxParams params = new AjaxParams();
        HttpUtils.getSington(context).post(ServerURL.url_getShowTimeAndDis, params, true, new HttpUtils.ResultCallBack() {
            @Override
            public void onSuccess(Object t) {
                try {
                    // An empty body keeps the defaults of true.
                    if (t.toString() == null || t.toString().equals("")) return;
                    JSONObject showTimeAndDis = new JSONObject(t.toString());
                    // getBoolean throws when a key is missing or not boolean. If showTimeState is
                    // read and showDistanceState then fails, showTime is updated while showDis
                    // keeps its old value.
                    showTime = showTimeAndDis.getBoolean("showTimeState");
                    showDis = showTimeAndDis.getBoolean("showDistanceState");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }

        });
    }

    /**
     * 区间车线路查询
     */
    private void queryQujianLine() {
        // Fetches the section line's stations for both directions and marks where they overlap the
        // main line.
        AjaxParams params = new AjaxParams();
        params.put("lineName", lineNameQujian.trim());
        HttpUtils.getSington(context).post(ServerURL.url_getLineAll, params, true, new HttpUtils.ResultCallBack() {

            @Override
            public void onSuccess(Object t) {
                try {
                    // Both collections are rebuilt on every call, so a retry does not duplicate
                    // entries.
                    qujianLineInfos.clear();
                    qujianLabel.clear();
                    JSONArray jsonArray = new JSONArray(t.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        LineInfo lineInfo = new LineInfo();
                        if (jo.has("stations")) {
                            if (!"".equals(jo.get("stations"))) {
                                ArrayList<LineStationInfo> stations = new ArrayList<>();
                                JSONArray stationArray = jo.getJSONArray("stations");
                                // Needs the main line loaded first. With lineInfos empty it
                                // returns without posting message 2, leaving the cleared
                                // collections empty.
                                if (lineInfos.size()<=0)return;
                                // Assumes the section response lists directions in the same order
                                // as the main line, so element i of each describes the same
                                // direction.
                                ArrayList<LineStationInfo> stationList = lineInfos.get(i).getStations();
                                for (int k = 0; k < stationArray.length(); k++){
                                    LineStationInfo lineStationInfo = new Gson().fromJson(stationArray.get(k).toString(), LineStationInfo.class);
                                    // indexOf relies on LineStationInfo equality to find the same
                                    // station on the main line; -1 means the section station is
                                    // not on it.
                                    int index = stationList.indexOf(lineStationInfo);
                                    if (index != -1){
                                        if (index < stationList.size()) {
                                            // The mark is set on both the main-line station and
                                            // the section copy, so the adapter can show
                                            // overlapping stations.
                                            stationList.get(index).qujian = 1;
                                            lineStationInfo.qujian = 1;
                                            // getQujianBusState builds the same key from isUpDown
                                            // and a bus's labelNo to translate a section position
                                            // into a main-line index.
                                            qujianLabel.put(""+i+k,index);
                                        }
                                    }
                                    stations.add(lineStationInfo);
                                }
                                lineInfo.setStations(stations);
                            }
                        }
                        // A direction without stations still gets an empty LineInfo, so the
                        // indexes keep matching lineInfos.
                        qujianLineInfos.add(lineInfo);
                    }
                    // Message 2 reruns station selection and updateList, which then hands the
                    // section stations to the adapter.
                    if (qujianLineInfos.size() > 0) handler.sendEmptyMessage(2);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除监听器
        if (handler != null) handler.removeMessages(0);
        // Together with the line above, this cancels the pending poll (0) and the seconds counter
        // (101) for this activity.
        if (handler != null) handler.removeMessages(101);
        sensorManager.unregisterListener(this);
        mTts.stop();
        // Reset so a later instance scrolls to the selected station again on its first load.
        firstTag = true;
    }

    /**
     * Looks up every view once; each three-element array holds the first, second and third bus
     * slot in that order.
     */
    private void getViews() {
        txt_marquee = (FocusedTextView) findViewById(R.id.txt_marquee);
        listView_result = (ListView) findViewById(R.id.listView_result);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnRefresh = (Button) findViewById(R.id.btn_refresh);
        btnChange = (ImageButton) findViewById(R.id.btn_change);
        btnMap = (Button) findViewById(R.id.btn_map);
        tv_lineInfo = (TextView) findViewById(R.id.textView2);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_waitmsg = (TextView) findViewById(R.id.tv_waitmsg);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time2 = (TextView) findViewById(R.id.tv_time2);
        tv_time3 = (TextView) findViewById(R.id.tv_time3);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        //每班次距离多少站
        tv_busnum[0] = ((TextView) findViewById(R.id.tv_busnum1));
        tv_busnum[1] = ((TextView) findViewById(R.id.tv_busnum2));
        tv_busnum[2] = ((TextView) findViewById(R.id.tv_busnum3));
        //每班次距离需要多少分钟
        tv_bustime[0] = ((TextView) findViewById(R.id.tv_bustime1));
        tv_bustime[1] = ((TextView) findViewById(R.id.tv_bustime2));
        tv_bustime[2] = ((TextView) findViewById(R.id.tv_bustime3));
        //每班次距离多少公里
        tv_busdis[0] = ((TextView) findViewById(R.id.tv_busdis1));
        tv_busdis[1] = ((TextView) findViewById(R.id.tv_busdis2));
        tv_busdis[2] = ((TextView) findViewById(R.id.tv_busdis3));

        bottom_time_layout[0] = ((LinearLayout) findViewById(R.id.bottom_time_layout1));
        bottom_time_layout[1] = ((LinearLayout) findViewById(R.id.bottom_time_layout2));
        bottom_time_layout[2] = ((LinearLayout) findViewById(R.id.bottom_time_layout3));

        tv_bg[0] = (RelativeLayout) findViewById(R.id.tv_bg1);
        tv_bg[1] = (RelativeLayout) findViewById(R.id.tv_bg2);
        tv_bg[2] = (RelativeLayout) findViewById(R.id.tv_bg3);
    }

    private void initEvent() {
        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        // A tap on the error or empty state retries through layoutClick.
        mMultiStateView.getView(MultiStateView.ViewState.ERROR).setOnClickListener(layoutClick);
        mMultiStateView.getView(MultiStateView.ViewState.EMPTY).setOnClickListener(layoutClick);
        Intent intent = getIntent();
        lineName = intent.getStringExtra("name");
        // The line number comes from the preloaded name-to-number map; when it is missing, it is
        // derived from the name.
        lineNo = AllLineInfo.alllines.get(lineName);
        if (TextUtils.isEmpty(lineNo)) {
            // Example: "12路" gives lineNo "12"; a name without the trailing 路 is used unchanged.
            if (lineName.endsWith("路")) {
                lineNo = lineName.substring(0, lineName.length() - 1);
            } else {
                lineNo = lineName;
            }
        }
        stationName = getIntent().getStringExtra("stationName");
        // Direction 0 is used when the caller passes none.
        isUpDown = intent.getIntExtra("isUpDown", 0);
        tv_top.setText(lineName);
        // The special-line set is checked both with every 路 removed and with the full name; the
        // indicator view shows only for special lines.
        if (SpecialLineInfo.specialLine.contains(lineName.replace("路", "")) || SpecialLineInfo.specialLine.contains(lineName)) {
            findViewById(R.id.line_point).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.line_point).setVisibility(View.GONE);
        }
        btnBack.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnMap.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        // When the set is still empty it is fetched with this handler passed along; MyHander's
        // case 1 repeats the indicator check.
        if (SpecialLineInfo.specialLine.size() == 0) {
            SpecialLineInfo.getSpecialLine(context, handler);
        }

    }


    /**
     * 获取区间车方向bus
     */
    public void getQujianBusState() {
        // Queries arrivals for the section line in the current direction and merges them into
        // busStatesTemp.
        AjaxParams params = new AjaxParams();
        params.put("lineNo", lineNoQujian);
        params.put("isUpDown", isUpDown + "");
        HttpUtils.getSington(context).post(ServerURL.url_getBusWaiting, params, new HttpUtils.ResultCallBack() {
            @Override
            public void onStart() {
                quJianFlag = true;
            }

            @Override
            public void onSuccess(Object t) {
                progressBar.setVisibility(View.INVISIBLE);
                // An empty body leaves the slots as they are.
                if (StringUtils.isEmpty(t.toString())) {
                    return;
                }
                updateRoadCondition(t.toString());
                quJianFlag = false;
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    JSONArray buses = jsonObject.getJSONArray("bus");
                    for (int i = 0; i < buses.length(); i++) {
                        BusState busState = new Gson().fromJson(buses.getString(i), BusState.class);
                        // Tags every bus from this response with type "2" before it is merged.
                        busState.busType = "2";
                        try {
                            // Section buses are merged only into an existing main-line list;
                            // without one they are dropped.
                            if (busStatesTemp != null) {
                                // Looks up the bus's section position for the current direction. A
                                // found index above 0 replaces labelNo, so the bus sorts and
                                // counts stations on the main line; an index of 0 keeps the
                                // original labelNo.
                                if (qujianLabel.containsKey(""+isUpDown+busState.labelNo)){
                                    int mainIndex = qujianLabel.get(""+isUpDown+busState.labelNo);
                                    if (mainIndex > 0) busState.labelNo = mainIndex;
                                }
                                // Remove then add: an entry equal to this bus under BusState
                                // equality is replaced by the section version; otherwise the bus
                                // is appended.
                                busStatesTemp.remove(busState);
                                busStatesTemp.add(busState);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Redraws the slots from the merged list.
                    updateBuswaitingMsg();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                quJianFlag = false;
            }

        });
    }

    /**
     * 获取主线路方向bus
     */
    public void getBusState() {
        // While a main request is pending, only the section request is made, so a refresh tap or
        // timer tick does not repeat the main call.
        if (flag) {
            if (hasQujian) getQujianBusState();
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("lineNo", lineNo);
        params.put("isUpDown", isUpDown + "");
        HttpUtils.getSington(context).post(ServerURL.url_getBusWaiting, params, new HttpUtils.ResultCallBack() {

            @Override
            public void onStart() {
                // Set before the request goes out, so a second call in the meantime takes the
                // branch above.
                flag = true;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object t) {
                System.out.println("实时候车数据" + t);
                progressBar.setVisibility(View.INVISIBLE);
                if (StringUtils.isEmpty(t.toString())) {
                    return;
                }
                flag = false;
                // The section request starts before this body is parsed; its callback merges into
                // whatever list busStatesTemp refers to when it returns.
                if (hasQujian) getQujianBusState();
                // Road conditions are applied from the same body.
                updateRoadCondition(t.toString());
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    if (jsonObject.has("beginTime"))
                        beginTime = jsonObject.getString("beginTime");
                    if (jsonObject.has("endTime")) endTime = jsonObject.getString("endTime");

                    // Replaces the list. A missing "bus" key gives an empty string, which Gson
                    // turns into null, so updateBuswaitingMsg skips the bus part.
                    busStatesTemp = new Gson().fromJson(jsonObject.optString("bus"), new TypeToken<List<BusState>>() {
                    }.getType());
                    // optString returns "" for missing keys, so trim never meets null.
                    nextTime = jsonObject.optString("nextTime").trim();
                    nextTime2 = jsonObject.optString("nextTime2").trim();
                    nextTime3 = jsonObject.optString("nextTime3").trim();
                    // A fresh time is cached for the current direction; otherwise the cached time
                    // for that direction is reused.
                    if (!TextUtils.isEmpty(nextTime)) {
                        if (isUpDown == 0) upTime = nextTime;
                        else downTime = nextTime;
                    } else {
                        if (isUpDown == 0 && !TextUtils.isEmpty(upTime)) {
                            nextTime = upTime;
                        } else if (isUpDown == 1 && !TextUtils.isEmpty(downTime)) {
                            nextTime = downTime;
                        }
                    }
                    // Zero-padded 24-hour "HH:mm" strings compare correctly as text. With now
                    // "14:05" and a departure of "13:50", compareTo is positive, so that departure
                    // is dropped as past.
                    String now_time = new SimpleDateFormat("HH:mm").format(new Date());
                    if (!TextUtils.isEmpty(nextTime) && now_time.compareTo(nextTime) > 0)
                        nextTime = "";
                    if (!TextUtils.isEmpty(nextTime2) && now_time.compareTo(nextTime2) > 0)
                        nextTime2 = "";
                    if (!TextUtils.isEmpty(nextTime3) && now_time.compareTo(nextTime3) > 0)
                        nextTime3 = "";
                    updateBuswaitingMsg();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Schedules the next poll 10 seconds out, removing any queued one first so only
                // one poll is pending.
                if (handler == null) handler = new MyHander();
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 10000);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure the in-flight flag is cleared and polling goes on with the same
                // 10-second delay.
                progressBar.setVisibility(View.INVISIBLE);
                flag = false;
                if (handler == null) handler = new MyHander();
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 10000);
            }
        });
    }

    // 堵车信息
    private void updateRoadCondition(String t) {
        // Road conditions are applied only when the list has rows, and only when the "road" array
        // has exactly one entry per listed station.
        if (!StringUtils.isEmpty(t) && busWaitAdapter != null && busWaitAdapter.getCount() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(t);
                roadConditionArr = jsonObject.optJSONArray("road");
                if (busWaitAdapter.getCount() == roadConditionArr.length()) {
                    busWaitAdapter.setRoadCondition(roadConditionArr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 车辆离站信息
    public void updateBuswaitingMsg() {
        System.out.println("更新了");
        // Each slot is reset to the "——" placeholder with no tag. isShowwaitMsg checks these
        // placeholders and message 101 reads the first slot's tag, so the reset must come first.
        tv_busnum[0].setText("——");
        tv_busnum[0].setTag(null);
        tv_busnum[1].setText("——");
        tv_busnum[1].setTag(null);
        tv_busnum[2].setText("——");
        tv_busnum[2].setTag(null);
        tv_bustime[0].setText("");
        tv_bustime[1].setText("");
        tv_bustime[2].setText("");
        tv_busdis[0].setText("");
        tv_busdis[1].setText("");
        tv_busdis[2].setText("");
        // Backgrounds go back to green; setTvbg recolors only the slots that get a bus.
        tv_bg[0].setBackgroundResource(R.drawable.btn_green);
        tv_bg[1].setBackgroundResource(R.drawable.btn_green);
        tv_bg[2].setBackgroundResource(R.drawable.btn_green);
        // The bus part needs both the station list and a parsed bus list; isShowwaitMsg still runs
        // below either way.
        if (busWaitAdapter.getCount() > 0 && busStatesTemp != null) {
            // Speech in progress is stopped because message is about to be rebuilt.
            if (mTts != null) {
                mTts.stop();
                busWaitAdapter.setSpeakingType(false);
            }

            // Sorts by labelNo descending, then onStation ascending. For example, (7,1), (3,0),
            // (7,0) sort to (7,0), (7,1), (3,0), so the buses nearest the selected station come
            // first.
            Collections.sort(busStatesTemp, new Comparator<BusState>() {
                @Override
                public int compare(BusState lhs, BusState rhs) {
                    int dif = rhs.labelNo - lhs.labelNo;
                    if (dif == 0) {
                        dif = lhs.onStation - rhs.onStation;
                    }
                    return dif;
                }
            });


            busStates.clear();
            message = "";
            for (BusState busState : busStatesTemp) {
                // Keeps buses strictly between the first and the selected station, plus a bus at
                // the selected station with onStation 1. With station 8 selected, labels 9 and 0
                // are dropped and 8 is kept only when on the station; at most three are taken in
                // sorted order.
                if (((busState.labelNo < lineInfo.getStationNum() && busState.labelNo > 0) ||
                        (busState.labelNo == lineInfo.getStationNum() && busState.onStation == 1))
                        && busStates.size() < 3) {
                    busStates.add(busState);
                }
            }
            // With no bus, each slot falls back to a scheduled departure time; only the first time
            // goes into the spoken message.
            if (busStates.size() < 1) {
                if (!TextUtils.isEmpty(nextTime)) {
                    tv_time.setVisibility(View.VISIBLE);
                    bottom_time_layout[0].setVisibility(View.GONE);
                    tv_busnum[0].setText(nextTime);
                    tv_busnum[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, busnum0Size);
                    tv_busnum[0].setTag(null);
                    message = "下班车发车时间" + nextTime;
                } else {
                    tv_time.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(nextTime2)) {
                    tv_time2.setVisibility(View.VISIBLE);
                    bottom_time_layout[1].setVisibility(View.GONE);
                    tv_busnum[1].setText(nextTime2);
                    tv_busnum[1].setTextSize(TypedValue.COMPLEX_UNIT_SP, busnum0Size);
                    tv_busnum[1].setTag(null);
                } else {
                    tv_time2.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(nextTime3)) {
                    tv_time3.setVisibility(View.VISIBLE);
                    bottom_time_layout[2].setVisibility(View.GONE);
                    tv_busnum[2].setText(nextTime3);
                    tv_busnum[2].setTextSize(TypedValue.COMPLEX_UNIT_SP, busnum0Size);
                    tv_busnum[2].setTag(null);
                } else {
                    tv_time3.setVisibility(View.GONE);
                }
            } else {
                // With buses, the departure-time labels are hidden and all three slot layouts
                // shown; slots without a bus keep the placeholder.
                tv_busnum[0].setTextSize(TypedValue.COMPLEX_UNIT_SP, busnum0Size);
                tv_time.setVisibility(View.GONE);
                tv_time2.setVisibility(View.GONE);
                tv_time3.setVisibility(View.GONE);
                bottom_time_layout[0].setVisibility(View.VISIBLE);
                bottom_time_layout[1].setVisibility(View.VISIBLE);
                bottom_time_layout[2].setVisibility(View.VISIBLE);
                for (int i = 0; i < busStates.size(); i++) {
                    // A bus at the selected station shows "进站" and gets no distance.
                    if (busStates.get(i).labelNo == lineInfo.getStationNum() &&
                            busStates.get(i).onStation == 1) {
                        message = message + "第" + (i + 1) + "班车已进站;";
                        tv_busnum[i].setText("进站");
                        tv_busnum[i].setTag(busStates.get(i));
                    } else {
                        // The count is the selected station minus labelNo, for example 8 − 5 gives
                        // "3 站". Everything before the last two characters (space and 站) is drawn
                        // at 23 sp and the unit at 16 sp.
                        SpannableString span = new SpannableString((lineInfo.getStationNum() - busStates.get(i).labelNo) + " 站");
                        span.setSpan(new AbsoluteSizeSpan(AppUtil.sp2px(context, 23)), 0, span.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(new AbsoluteSizeSpan(AppUtil.sp2px(context, 16)), span.length() - 2, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_busnum[i].setText(span);
                        // The tag keeps the bus for getRecLenTime and message 101.
                        tv_busnum[i].setTag(busStates.get(i));
                        message = message + "第" + (i + 1) + "班车距离当前站点还有" +
                            (lineInfo.getStationNum() - busStates.get(i).labelNo) + "站;";
                        if (showDis) {
                            tv_busdis[i].setText(getBusDistance(busStates.get(i), lineInfo.getStations()));
                            tv_busdis[i].setVisibility(View.VISIBLE);
                        } else {
                            tv_busdis[i].setVisibility(View.GONE);
                        }
                    }

                    // Each shown bus also triggers its own minutes request, written into the slot
                    // with the same index when it returns.
                    getBusDetail(busStates.get(i), i);
                    setTvbg(tv_bg[i], busStates.get(i));
                }
            }
            if (TextUtils.isEmpty(message)) message = "暂无车辆信息";

            // The adapter gets the whole sorted list, including buses not shown in the slots.
            busWaitAdapter.setBusStateList(busStatesTemp);
            // Broadcasts the shown buses as JSON under "busstatelist".
            Intent intent = new Intent(Constants.busstateupdateBroadcast);
            intent.putExtra("busstatelist", new Gson().toJson(busStates));
            sendBroadcast(intent);
        }
        // Runs on every call, including when the bus part was skipped.
        isShowwaitMsg();
    }

    /**
     * Returns the distance along the line from a bus to the selected station, in km. labelNo and
     * stationNum count from 1, so station index labelNo is the one just after the bus. The
     * straight leg from the bus's coordinates to it is added to every segment up to index
     * stationNum − 1, the selected station.
     */
    private String getBusDistance(BusState busState, ArrayList<LineStationInfo> stationList) {
        double distance = 0;
        // 计算当前到本站的距离
        distance = LocationUtil.getDistance(Double.parseDouble(busState.lng), Double.parseDouble(busState.lat),
            stationList.get(busState.labelNo).getLng(),
            stationList.get(busState.labelNo).getLat());
        // 累计本班车后面所有站点的距离
        if (lineInfo.getStationNum() > busState.labelNo + 1) {
            // Example: with station 5 selected and labelNo 2, the bus→index 2 leg is added to
            // segments 2→3 and 3→4, ending at index 4, the fifth station. With labelNo 4 the loop
            // does not run.
            for (int j = busState.labelNo; j < lineInfo.getStationNum() - 1; j++) {
                distance += LocationUtil.getDistance(stationList.get(j).getLng(),
                    stationList.get(j).getLat(), stationList.get(j + 1).getLng(),
                    stationList.get(j + 1).getLat());
            }
        }
        // Example: 1234.5 m becomes "1.23km".
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(distance / 1000.0) + "km";
    }

    /**
     * Only buses between stations (onStation 0) on special lines are colored by fullRate: 0 and
     * above 2 up to 5 give yellow, above 5 green, 2 or less (except 0) red. Other lines stay
     * green, and a bus with any other onStation value is blue.
     */
    private void setTvbg(RelativeLayout tv_bg, BusState busState) {
        if (busState.onStation == 0) {
            if (SpecialLineInfo.specialLine.contains(lineName.replace("路", "")) || SpecialLineInfo.specialLine.contains(lineName)) { //进行车辆状态显示
                if (busState.fullRate == 0) {
                    tv_bg.setBackgroundResource(R.drawable.btn_yellow);
                } else if (busState.fullRate > 5) {
                    tv_bg.setBackgroundResource(R.drawable.btn_green);
                } else if (busState.fullRate <= 5 && busState.fullRate > 2) {
                    tv_bg.setBackgroundResource(R.drawable.btn_yellow);
                } else if (busState.fullRate <= 2) {
                    tv_bg.setBackgroundResource(R.drawable.btn_red);
                }
            } else {
                tv_bg.setBackgroundResource(R.drawable.btn_green);
            }
        } else {
            tv_bg.setBackgroundResource(R.drawable.btn_blue);
        }
    }

    /**
     * 获取绕行站
     *
     * @param isUpDown
     */
    public void getAwayStations(final int isUpDown) {
        // Loads detour stations for the given direction; the parameter shadows the field, and
        // updateList passes its list position, which equals the direction.
        AjaxParams params = new AjaxParams();
        params.put("lineName", lineName);
        params.put("isUpDown", isUpDown + "");
        HttpUtils.getSington(context).post(ServerURL.url_getAway, params, new HttpUtils.ResultCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object t) {
                try {
                    List<RaoXing> raoxings = new Gson().fromJson(t.toString(), new TypeToken<List<RaoXing>>() {
                    }.getType());
                    // The hint and the detour list appear only when there are detours and the list
                    // has rows.
                    if (raoxings.size() > 0 && busWaitAdapter.getCount() > 0) {
                        showShortToast("点击绕行站点查看绕行原因");
                        busWaitAdapter.setRaoxingList(raoxings);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }
        });
    }

    /**
     * 线路查询
     */
    private void queryLine(final String lineName) {
        // Loads both directions of the line. Its success leads to everything else through message
        // 2 and querySectionLine.
        AjaxParams params = new AjaxParams();
        params.put("lineName", lineName.trim());
        HttpUtils.getSington(context).post(ServerURL.url_getLineAll, params, true,
            new HttpUtils.ResultCallBack() {

                @Override
                public void onStart() {
                    // The loading view shows until one of the callbacks sets another state.
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                }

                @Override
                public void onSuccess(Object t) {
                    try {
                        System.out.println("线路查询url_getLineAll:" + t.toString());
                        // Cleared so a retry replaces rather than appends.
                        lineInfos.clear();
                        JSONArray jsonArray = new JSONArray(t.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            LineInfo lineInfo = new LineInfo();
                            if (jo.has("isUpDown"))
                                lineInfo.setIsUpDown(jo.getInt("isUpDown"));
                            if (jo.has("lineInfo"))
                                lineInfo.setLineInfo(jo.getString("lineInfo"));
                            if (jo.has("stations")) {
                                // An empty-string stations field sets the empty state, but the
                                // direction is still added, and the CONTENT state set below takes
                                // over when any direction came back.
                                if (!"".equals(jo.get("stations"))) {
                                    ArrayList<LineStationInfo> stationList = new Gson().fromJson(jo.get("stations").toString(), new TypeToken<List<LineStationInfo>>() {
                                    }.getType());
                                    lineInfo.setStations(stationList);
                                } else {
                                    mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                }
                            }
                            if (jo.has("points")) {
                                if (!"".equals(jo.get("points"))) {
                                    ArrayList<LonLatInfo> points = new Gson().fromJson(jo.get("points").toString(), new TypeToken<List<LonLatInfo>>() {
                                    }.getType());
                                    lineInfo.setPoints(points);
                                }
                            }
                            if (jo.has("notice"))
                                lineInfo.setNotice(jo.optString("notice"));
                            lineInfos.add(lineInfo);
                        }
                        if (lineInfos.size() > 0) {
                            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            // The direction toggle appears only when exactly two directions came
                            // back.
                            btnChange.setVisibility(lineInfos.size() == 2 ? View.VISIBLE : View.INVISIBLE);
                            // Message 2 is queued before the section query starts, so the first
                            // list is built from the main line alone; the section query posts
                            // message 2 again when it finishes.
                            handler.sendEmptyMessage(2);
                            querySectionLine();
                        } else {
                            mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure shows the empty state, from which a tap retries.
                        mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            });
    }

    /**
     * Makes lineInfos[position] current, picks the selected station, rebuilds the adapter and
     * starts the per-line requests; position must be 0 or 1, matching the direction.
     */
    protected void updateList(int position) {
        if (lineInfos == null || lineInfos.size() < 1) return;
        lineInfo = lineInfos.get(position);
        tv_lineInfo.setText(lineInfo.getLineInfo());
        txt_marquee.setFocusable(true);
        txt_marquee.setText("" + lineInfo.getNotice());
        // The header and notice are set even for a direction without stations; everything after
        // this check needs at least one station.
        if (lineInfo.getStations() == null || lineInfo.getStations().size() == 0)
            return;
        if (!TextUtils.isEmpty(stationName)) {
            // Counts from 1: a match on the first station gives 1. With no match the loop ends at
            // the station count, which selects the last station.
            int index = 0;
            for (LineStationInfo item : lineInfo.getStations()) {
                index++;
                if (item.getStationName().equals(stationName)) {
                    break;
                }
            }
            lineInfo.setStationNum(index);
        }
        tv_start.setText(lineInfo.getStations().get(0).getStationName()
            + "→" + lineInfo.getStations().get(lineInfo.getStations().size() - 1).getStationName());


        // selectPosition mirrors the selected station for getBusDetail.
        selectPosition = lineInfo.getStationNum();

        // A new adapter is built on every call, so road conditions, detours and section stations
        // are attached to it again below.
        busWaitAdapter = new BusWaitAdapter(lineName, lineNo, position, lineInfo.getStations(), lineInfo.getStationNum(), BusWaitActivity.this);
        listView_result.setAdapter(busWaitAdapter);
        // Section stations for the same direction are attached only when the section query has
        // filled that index.
        if (qujianLineInfos.size() > position) busWaitAdapter.setStationlistQujian(qujianLineInfos.get(position).getStations());
        // 获取车辆离站信息
        getBusState();
        // 获取绕行站点及原因
        getAwayStations(position);
        Log.i("MSG", "选择的站点Activity  " + lineInfo.getStationNum());

        // Reports the chosen station on every rebuild, including direction switches.
        sendLineStation();
    }

    // 发送当前位置坐标到服务器
    public void sendLineStation() {
        // The stored GCJ-02 location is converted with huoXing2GPS before sending, so
        // LocationUtil.geoPointGCJ02 must be set.
        Point2D point = WGSTOGCJ02.huoXing2GPS(LocationUtil.geoPointGCJ02);
        // stationNum counts from 1, hence the − 1; it must be at least 1 here.
        LineStationInfo info = lineInfo.getStations().get(lineInfo.getStationNum() - 1);
        AjaxParams params = new AjaxParams();
        params.put("lng", point.x + "");
        params.put("lat", point.y + "");
        params.put("districtName", LocationUtil.districtName);
        params.put("lineName", lineName.trim());
        params.put("lineNo", lineNo);
        params.put("stationName", info.getStationName());
        params.put("stationNo", info.getStationId());
        params.put("isUpDown", isUpDown + "");
        params.put("stationNum", lineInfo.getStationNum() + "");
        params.put("type", "0");
        Log.i("MSG", "params.getParamString()  " + params.getParamString());
        HttpUtils.getSington(context).post(ServerURL.url_sendLineStation, params, new HttpUtils.ResultCallBack() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object t) {
                try {
                    Log.i("MSG", "result  " + t.toString());
                    new JSONObject(t.toString()).getInt("resultCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.i("MSG", "result " + t.toString() + " errorNo " + errorNo + " strMsg " + strMsg);
            }
        });
    }

    /**
     * 获取最近位置
     *
     */
    @SuppressWarnings("unchecked")
    void getNearStation(List<LineInfo> lineInfos) {
        // For each direction, stores the 1-based position of the station closest to the current
        // location.
        for (LineInfo linfo : lineInfos) {
            double len = 0;
            int num = 0;
            // The current position is converted with gcj2wgs and read back from the returned map's
            // "lon" and "lat" keys.
            Map<String, Double> wgs84 = WGSTOGCJ02.gcj2wgs(LocationUtil.geoPointGCJ02.x, LocationUtil.geoPointGCJ02.y);
            Point2D currentPoint = new Point2D(wgs84.get("lon"), wgs84.get("lat"));
            for (LineStationInfo lsInfo : linfo.getStations()) {
                double mylen = LocationUtil.getDistance(lsInfo.getLng(), lsInfo.getLat(),
                    currentPoint.x, currentPoint.y);
                // A len of 0 means no minimum yet, so the first station seeds it and a later one
                // replaces it when closer.
                if (len == 0 || mylen < len) {
                    len = mylen;
                    // indexOf gives a 0-based position, hence the + 1 below.
                    num = linfo.getStations().indexOf(lsInfo);
                }
            }
            linfo.setStationNum(num + 1);
        }
        // An intent "stationNum" other than −1 overrides the nearest station for the current
        // direction only; a missing extra reads as 0, which is also applied. updateList can still
        // replace it by stationName.
        int sn = getIntent().getIntExtra("stationNum", 0);
        if (sn != -1) lineInfos.get(isUpDown).setStationNum(sn);
    }

    /**
     * 初始化选择位置
     */
    protected void initselection() {
        if (lineInfo == null) return;
        // Scrolls so the selected row sits two rows below the top when possible. stationNum 10
        // scrolls to row 7 (the selected row is 9); stationNum 3 scrolls to row 2, the selected
        // row itself.
        int position = lineInfo.getStationNum() - 1 > 2 ? lineInfo.getStationNum() - 3
                : lineInfo.getStationNum() - 1;
        listView_result.setSelection(position);
    }

    int btntag = 0;
    /**
     * Rotates the direction button 0→180° or back, depending on btntag, which flips only when an
     * animation ends; fillAfter keeps the end angle, so the next run starts where this one
     * stopped.
     */
    private void startLoadingAnimation() {
        // 从0度开始旋转到180度，每次旋转的时候中点x和y坐标都为本身的一半
        RotateAnimation rotateAnimation = new RotateAnimation(btntag == 0 ? 0f : 180f, btntag == 0 ? 180f : 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);// 设置动画时长
        rotateAnimation.setRepeatCount(0); // 设置动画重复次数
        rotateAnimation.setFillAfter(true); // 动画结束后停留再结束位置
        rotateAnimation.setAnimationListener(new RotateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btntag = btntag == 0 ? 1 : 0;
            }
        });
        btnChange.startAnimation(rotateAnimation); // 加载动画数据
    }

    /**
     * Retry from the error or empty view: reloads the line and, when a section line was matched
     * before, its stations too.
     */
    View.OnClickListener layoutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            queryLine(lineName);
            if (hasQujian) queryQujianLine();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_refresh:
                // Refresh needs a loaded line; it scrolls back to the selected station and polls
                // at once, which only repeats the section request while a main request is pending.
                if (lineInfo == null) return;
                initselection();
                getBusState();
                break;
            case R.id.btn_change:
                startLoadingAnimation();
                // The flipped direction doubles as the index into lineInfos, which has two entries
                // whenever this button is visible.
                isUpDown = isUpDown == 0 ? 1 : 0;
                updateList(isUpDown);
                initselection();
                break;
            case R.id.btn_map:
                if (lineInfo == null) return;
                List<String> stationList = new ArrayList<>();
                List<LonLatInfo> linelat = new ArrayList<>();
                List<LonLatInfo> latlon_station = new ArrayList<>();
                // Route points with missing coordinates are left out; the map opens only if at
                // least one point remains.
                for (LonLatInfo lonLatInfo : lineInfo.getPoints()) {
                    if (lonLatInfo != null && lonLatInfo.lat != null && lonLatInfo.lng != null)
                        linelat.add(lonLatInfo);
                }
                for (int i = 0; i < lineInfo.getStations().size(); i++) {
                    stationList.add(lineInfo.getStations().get(i).getStationName());
                    latlon_station.add(new LonLatInfo(lineInfo.getStations().get(i).getLng(),lineInfo.getStations().get(i).getLat()));
                }
                if (linelat.size() < 1) {
                    showShortToast("线路数据为空");
                    return;
                }
                Intent intent = new Intent(context, MapDisplayActivity.class);
                intent.putExtra("line", lineName);
                intent.putExtra("currentstationnum", lineInfo.getStationNum());
                intent.putParcelableArrayListExtra("latlon", (ArrayList<LonLatInfo>) linelat);
                intent.putStringArrayListExtra("station", (ArrayList<String>) stationList);
                intent.putParcelableArrayListExtra("latlon_station",(ArrayList<LonLatInfo>) latlon_station);
                // The map gets the same buses (up to three) that fill the slots.
                intent.putExtra("busstatelist", new Gson().toJson(busStates));
                intent.putExtra("flag", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * 1-based selected station used by getBusDetail; set by updateList and setStationNum.
     */
    int selectPosition = 0;

    /**
     * Lets other code change the selected station; it updates both the field and the current
     * LineInfo, so lineInfo must already be set.
     */
    public void setStationNum(int selectPosition) {
        this.selectPosition = selectPosition;
        this.lineInfo.setStationNum(selectPosition);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final int sensorType = event.sensor.getType();
        final float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Any axis above 17 m/s² counts as a shake; gravity alone gives about 9.8. Speaking
            // also needs a non-empty message.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
                .abs(values[2]) > 17)
                    && !TextUtils.isEmpty(message)) {
                vibrator.vibrate(500);
                speakMessage();
            }
        }
    }

    public void speakMessage() {
        // Stops speech in progress first, so repeated shakes restart it; the two-character
        // sequences "/r" and "/n" are removed before speaking.
        if (isspeaking) {
            mTts.stop();
            isspeaking = false;
        }

        message = message.replace("/r", "").replace("/n", "");
        mTts.speak(message);
    }

    //时时候车中做计时器请求网络时间 和车辆更新时间做对比
    private void getRecLenTime() {
        // Reads the bus from the first slot's tag. Without one, isstop tells message 101 to stop
        // counting.
        final BusState bs = (BusState) tv_busnum[0].getTag();
        if (bs == null) {
            isstop = true;
            return;
        }
        isstop = false;
        // The time fetch is started from a worker thread; the callback works out the bus's age.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpUtils.getSington(BusWaitActivity.this).getBaiduDatetime(null, new HttpUtils.ResultCallBack() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object t) {
                        try {
                            // The callback's value is used as epoch milliseconds, and siteTime
                            // must be "yyyy-MM-dd HH:mm:ss". A report 42 s before the fetched time
                            // gives recLen 42.
                            long now_time = (long) t;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date;
                            date = sdf.parse(bs.siteTime);
                            long createTime = date.getTime();
                            recLen = (int) ((now_time - createTime) / 1000);
                            // Restarts message 101 so only one counting chain runs.
                            handler.removeMessages(101);
                            handler.sendEmptyMessage(101);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                    }
                });
            }
        }).start();
    }


    /**
     * When all three slots still show the placeholder, fetches the current "HH:mm" time, and
     * message 100 decides whether the outside-service-hours notice shows; otherwise the notice
     * hides. getRecLenTime runs afterwards in both cases.
     */
    private void isShowwaitMsg() {
        boolean flag = "——".equals(tv_busnum[0].getText().toString()) &&
            "——".equals(tv_busnum[1].getText().toString()) &&
            "——".equals(tv_busnum[2].getText().toString());
        if (flag) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpUtils.getSington(BusWaitActivity.this).getBaiduDatetime("HH:mm", new HttpUtils.ResultCallBack() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(Object t) {
                            // This local Message is unrelated to the spoken-text field of the same
                            // name.
                            Message message = new Message();
                            message.what = 100;
                            message.obj = t;
                            if (handler == null) handler = new MyHander();
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                        }
                    });
                }
            }).start();
        } else {
            tv_waitmsg.setVisibility(View.GONE);
        }
        getRecLenTime();
    }

    /**
     * Runs UI work on the thread that created it, the main thread in onCreate, and dispatches by
     * number: 0 poll, 1 special-line indicator, 2 line loaded, 50 speaking mark, 100 service
     * hours, 101 seconds counter.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // In the background or while speaking, the poll is pushed back 10 s; otherwise
                    // getBusState runs, and its callbacks queue the next poll.
                    if (AppUtil.isApplicationBroughtToBackground(context) || isspeaking) {
                        removeMessages(0);
                        sendEmptyMessageDelayed(0, 10000);
                    } else {
                        // With no line selected, nothing is polled and no new poll is queued.
                        if (lineInfo != null) {
                            getBusState();
                        }
                    }
                    break;
                case 1:
                    if (SpecialLineInfo.specialLine.contains(lineName.replace("路", "")) || SpecialLineInfo.specialLine.contains(lineName)) { //进行车辆状态显示
                        findViewById(R.id.line_point).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.line_point).setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Nearest-station selection comes before updateList, which may replace it with
                    // the caller's station name.
                    getNearStation(lineInfos);
                    updateList(isUpDown);
                    // The scroll happens only on the first load, so later reloads keep the user's
                    // position.
                    if (firstTag) {
                        initselection();
                        firstTag = false;
                    }
                    break;
                case 50:
                    // obj carries the boolean from the speech callbacks; the adapter must already
                    // exist.
                    busWaitAdapter.setSpeakingType((boolean) msg.obj);
                    break;
                case 100:
                    String nowtime = msg.obj.toString();
                    // Compared as zero-padded "HH:mm" text: with begin "05:30", end "21:00" and
                    // now "22:10", now falls outside, so the notice shows and the seconds label
                    // hides. With the initial empty times the end check fails, so the notice
                    // shows.
                    if (beginTime.compareTo(nowtime) <= 0 && endTime.compareTo(nowtime) >= 0) {
                        tv_waitmsg.setVisibility(View.GONE);
                    } else {
                        tv_waitmsg.setVisibility(View.VISIBLE);
                        tv_count.setVisibility(View.GONE);
                    }
                    break;
                case 101:
                    BusState bs = (BusState) tv_busnum[0].getTag();
                    if (bs == null) {
                        tv_count.setVisibility(View.GONE);
                        return;
                    }
                    // Below 500 s the label counts up once a second; from 500 on it shows the
                    // bus's last report time and stops rescheduling.
                    if (recLen < 500) {
                        if (!isstop) {
                            tv_count.setVisibility(View.VISIBLE);
                            recLen++;
                            tv_count.setText("最近车辆定位于" + recLen + " 秒前");
                            handler.sendEmptyMessageDelayed(101, 1000);
                        } else {
                            // isstop hides the label and cancels any further ticks.
                            tv_count.setVisibility(View.INVISIBLE);
                            handler.removeMessages(101);
                        }
                    } else {
                        tv_count.setVisibility(View.VISIBLE);
                        tv_count.setText("最新一次更新时间:" + bs.getSiteTime());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSpeechStart(String s) {
        // The flag also postpones polling; the adapter change goes through message 50, so it runs
        // on the handler's thread.
        isspeaking = true;
        Message message = handler.obtainMessage();
        message.what = 50;
        message.obj = true;
        handler.sendMessage(message);
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
    }

    @Override
    public void onSpeechFinish(String s) {
        // Clearing the flag lets the next poll run; message 50 with false clears the adapter's
        // speaking mark.
        isspeaking = false;
        Message message = handler.obtainMessage();
        message.what = 50;
        message.obj = false;
        handler.sendMessage(message);
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        // An error ends speech the same way as a normal finish, so the mark clears and polling
        // resumes; the toast shows only when an error object is given.
        onSpeechFinish(s);
        if (speechError != null) {
            Toast.makeText(context, "播放出错", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSynthesizeStart(String s) {

    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSynthesizeFinish(String s) {

    }

    /**
     * Minutes per upcoming station from the latest getBusDetail reply. All slots share it, and it
     * is cleared when each reply arrives.
     */
    private List<String> timeResult = new ArrayList<>();

    /**
     * Asks for one bus's running data and writes minutes-to-arrival into slot pos, if showTime
     * allows it.
     */
    public void getBusDetail(final BusState bs, final int pos) {
        AjaxParams params = new AjaxParams();
        params.put("busNo", String.valueOf(bs.busNo));
        HttpUtils.getSington(context).post(ServerURL.url_queryBusRunMsg, params, new HttpUtils.ResultCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onSuccess(Object t) {
                timeResult.clear();
                try {
                    JSONObject result = new JSONObject(t.toString());
                    if (result.getBoolean("state")) {
                        // The message holds ";"-separated entries, each a comma pair whose second
                        // field is kept; entries without exactly two fields are skipped.
                        String[] split = result.getString("message").split(";");
                        for (int i = 0; i < split.length; i++) {
                            String[] parts = split[i].split(",");
                            if (parts.length == 2) {
                                timeResult.add(parts[1]);
                            }
                        }
                    }
                    if (showTime && timeResult.size() > 0) {
                        // The entry index is the selected station minus labelNo minus 1:
                        // selectPosition 8 and labelNo 5 give index 2, the third entry. When the
                        // list is exactly one entry short, its last entry is used; any other index
                        // hides the label.
                        int index = selectPosition - bs.labelNo - 1;
                        if (timeResult.size() > index && index >= 0) {
                            System.out.println(timeResult.size() + "========" + index);
                            tv_bustime[pos].setText(timeResult.get(index) + "分钟");
                            tv_bustime[pos].setVisibility(View.VISIBLE);
                        } else if (timeResult.size() == index) {
                            tv_bustime[pos].setText(timeResult.get(index - 1) + "分钟");
                            tv_bustime[pos].setVisibility(View.VISIBLE);
                        } else {
                            tv_bustime[pos].setVisibility(View.GONE);
                        }
                    } else {
                        tv_bustime[pos].setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failure here switches the whole screen to the error state.
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }
}
