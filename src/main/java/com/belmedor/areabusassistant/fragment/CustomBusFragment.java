package com.belmedor.areabusassistant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

// TODO(part 4): the custom-bus tab
public class CustomBusFragment extends Fragment {

	public static CustomBusFragment newInstance(String param1) {
		CustomBusFragment fragment = new CustomBusFragment();
		Bundle args = new Bundle();
		args.putString("hello", param1);
		fragment.setArguments(args);
		return fragment;
	}
}
