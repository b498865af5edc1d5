package com.belmedor.areabusassistant.activity;

import com.belmedor.areabusassistant.base.BaseActivity;

// TODO(part 2-4): screen content
public class AlarmGetonActivity extends BaseActivity {
}
