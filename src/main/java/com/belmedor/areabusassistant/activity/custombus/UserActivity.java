package com.belmedor.areabusassistant.activity.custombus;

import com.belmedor.areabusassistant.base.BaseActivity;

// TODO(part 4): screen content
public class UserActivity extends BaseActivity {
}
