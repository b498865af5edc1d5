package com.belmedor.areabusassistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// TODO(part 3): the alighting reminders
public class AlarmGetoff extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
