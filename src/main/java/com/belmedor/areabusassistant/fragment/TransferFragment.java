package com.belmedor.areabusassistant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belmedor.areabusassistant.info.TrafficInfo;

// TODO(part 4): the transfer tab
public class TransferFragment extends Fragment {

	public static TransferFragment newInstance(String param1) {
		TransferFragment fragment = new TransferFragment();
		Bundle args = new Bundle();
		args.putString("hello", param1);
		fragment.setArguments(args);
		return fragment;
	}

	public void setStart(TrafficInfo info) {
	}

	public void setEnd(TrafficInfo info) {
	}

	public void setHome() {
	}

	public void setCompany() {
	}
}
