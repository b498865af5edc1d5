/*
 * Transfer tab that shows the start and end places plus the saved home and company addresses.
 * onCreateView finds the four text views and fills home and company from CollectRms under the keys
 * "home" and "company". setStart and setEnd are called from outside with a TrafficInfo and rely on
 * onCreateView having run, since the text views are null before it.
 */
package com.belmedor.areabusassistant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmedor.areabusassistant.info.TrafficInfo;
import com.belmedor.areabusassistant.jilin.R;
import com.belmedor.areabusassistant.util.CollectRms;

/**
 * 换乘：起点、终点，以及保存的家和公司地址
 */
public class TransferFragment extends Fragment {
	private TextView tvStart;
	private TextView tvEnd;
	private TextView tvHome;
	private TextView tvCompany;

	public static TransferFragment newInstance(String param1) {
		TransferFragment fragment = new TransferFragment();
		Bundle args = new Bundle();
		args.putString("hello", param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_transfer, container, false);
		tvStart = (TextView) rootView.findViewById(R.id.tv_start);
		tvEnd = (TextView) rootView.findViewById(R.id.tv_end);
		tvHome = (TextView) rootView.findViewById(R.id.tv_home);
		tvCompany = (TextView) rootView.findViewById(R.id.tv_company);
		setHome();
		setCompany();
		return rootView;
	}

	public void setStart(TrafficInfo info) {
		tvStart.setText(info.getName());
	}

	public void setEnd(TrafficInfo info) {
		tvEnd.setText(info.getName());
	}

	/**
	 * Can be called again after the saved home address changes, to refresh the label.
	 */
	public void setHome() {
		tvHome.setText("家：" + address("home"));
	}

	public void setCompany() {
		tvCompany.setText("公司：" + address("company"));
	}

	/**
	 * A null or empty stored value shows "未设置": with no saved "home", the label reads "家：未设置". A
	 * new CollectRms is built on each call.
	 */
	private String address(String key) {
		String address = new CollectRms(getActivity()).loadData(key);
		return TextUtils.isEmpty(address) ? "未设置" : address;
	}
}
