/*
 * Draws a line's route, stations and buses on a plain custom view scaled from longitude and
 * latitude, with no map SDK. Route points, station points, names and the current station come once
 * from the launching intent. Bus positions arrive as JSON from the intent and then from the
 * bus-state broadcast, registered in onCreate and unregistered in onDestroy so the receiver goes
 * away with the screen.
 */
package com.belmedor.areabusassistant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belmedor.areabusassistant.base.BaseActivity;
import com.belmedor.areabusassistant.info.BusState;
import com.belmedor.areabusassistant.info.LonLatInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路图：线路走向、站点及站名、当前站点和车辆，画在自己的视图上（不用地图SDK）；候车界面刷新车辆时随之更新
 */
public class MapDisplayActivity extends BaseActivity {
	private RouteView routeView;

	/**
	 * Each broadcast replaces the whole bus list and redraws, reading the same busstatelist key as
	 * the initial intent.
	 */
	private final BroadcastReceiver busReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			routeView.setBuses(intent.getStringExtra("busstatelist"));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_display);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("line"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		routeView = (RouteView) findViewById(R.id.route_view);
		// The fields are set before the first draw; onDraw copies and iterates route and stations
		// without null checks, and indexes names once per station, so names needs at least as many
		// entries.
		routeView.route = intent.getParcelableArrayListExtra("latlon");
		routeView.stations = intent.getParcelableArrayListExtra("latlon_station");
		routeView.names = intent.getStringArrayListExtra("station");
		routeView.current = intent.getIntExtra("currentstationnum", 0);
		routeView.setBuses(intent.getStringExtra("busstatelist"));
		registerReceiver(busReceiver, new IntentFilter(Constants.busstateupdateBroadcast));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(busReceiver);
		super.onDestroy();
	}

	/**
	 * 按经纬度等比缩放到视图中绘制：蓝色线路，灰色站点（当前站点红色），绿色车辆
	 */
	public static class RouteView extends View {
		ArrayList<LonLatInfo> route, stations;
		ArrayList<String> names;
		int current;// 当前站点，从1开始
		List<BusState> buses = new ArrayList<BusState>();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private double minLng, minLat, scale;

		public RouteView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Parses a JSON array of bus states; a null or empty string parses to null, which becomes
		 * an empty list so onDraw can iterate without a check.
		 */
		void setBuses(String json) {
			List<BusState> list = new Gson().fromJson(json, new TypeToken<List<BusState>>() {
			}.getType());
			buses = list == null ? new ArrayList<BusState>() : list;
			invalidate();
		}

		/**
		 * Longitude to x with a 40-pixel left margin; with minLng 125.0 and scale 10000, longitude
		 * 125.01 lands at 40 + 0.01 × 10000 = 140.
		 */
		private float x(double lng) {
			return (float) (40 + (lng - minLng) * scale);
		}

		/**
		 * Latitude grows upward but screen y grows downward, so the offset is subtracted from the
		 * height less a 40-pixel bottom margin; sharing the x scale keeps the route's proportions.
		 */
		private float y(double lat) {
			return (float) (getHeight() - 40 - (lat - minLat) * scale);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The bounds cover route and station points alike, so no station falls outside; they
			// are recomputed on every draw, so a new view size is handled without extra state.
			List<LonLatInfo> all = new ArrayList<LonLatInfo>(route);
			all.addAll(stations);
			double maxLng = -180, maxLat = -90;
			minLng = 180;
			minLat = 90;
			for (LonLatInfo p : all) {
				minLng = Math.min(minLng, p.lng);
				maxLng = Math.max(maxLng, p.lng);
				minLat = Math.min(minLat, p.lat);
				maxLat = Math.max(maxLat, p.lat);
			}
			// One scale for both axes, fitted to the tighter one: width keeps 200 pixels free (the
			// 40 left margin plus 160 on the right, where labels are drawn beside dots), height
			// keeps 40 top and bottom. The 1e-6 floor avoids dividing by zero when all points
			// share a coordinate. A 1080×1600 view spanning 0.1 by 0.05 degrees gives min(880/0.1,
			// 1520/0.05) = min(8800, 30400) = 8800 pixels per degree.
			scale = Math.min((getWidth() - 200) / Math.max(maxLng - minLng, 1e-6),
					(getHeight() - 80) / Math.max(maxLat - minLat, 1e-6));
			// Stroke width, radii and text size are in dp times density, so they look alike across
			// screen densities.
			float dp = getResources().getDisplayMetrics().density;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3 * dp);
			paint.setColor(ContextCompat.getColor(getContext(), R.color.title_bg));
			Path path = new Path();
			for (int i = 0; i < route.size(); i++) {
				// The first point starts the path and each later point joins the one before,
				// giving one connected polyline in route order.
				if (i == 0) {
					path.moveTo(x(route.get(i).lng), y(route.get(i).lat));
				} else {
					path.lineTo(x(route.get(i).lng), y(route.get(i).lat));
				}
			}
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(12 * dp);
			for (int i = 0; i < stations.size(); i++) {
				// current counts from 1 while i counts from 0, so station i is current when i + 1
				// equals it; the default 0 marks no station.
				boolean isCurrent = i + 1 == current;
				float sx = x(stations.get(i).lng), sy = y(stations.get(i).lat);
				paint.setColor(ContextCompat.getColor(getContext(), isCurrent ? R.color.red : R.color.dark_gray));
				canvas.drawCircle(sx, sy, (isCurrent ? 7 : 4) * dp, paint);
				// Each label sits 8 dp right of its dot and 4 dp lower, roughly level with the
				// dot's centre.
				canvas.drawText(names.get(i), sx + 8 * dp, sy + 4 * dp, paint);
			}
			paint.setColor(ContextCompat.getColor(getContext(), R.color.green));
			for (BusState bus : buses) {
				// Buses carry coordinates as strings; a bus lacking either one is skipped.
				if (bus.lng != null && bus.lat != null) {
					float bx = x(Double.parseDouble(bus.lng)), by = y(Double.parseDouble(bus.lat));
					// Each bus is a 12 dp green square centred on its position.
					canvas.drawRect(bx - 6 * dp, by - 6 * dp, bx + 6 * dp, by + 6 * dp, paint);
				}
			}
		}
	}
}
