/*
 * Screen opened from a push notification popup: on creation it sets its layout and at once starts
 * the main tab screen. When a system notice is opened, it only logs the notice's title, summary
 * and extra fields.
 */
package com.EldeLin;

import android.os.Bundle;
import android.util.Log;

import com.evrinor.web.R;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.evrinor.web.activity.MainTabActivity;

import java.util.Map;

public class AliPushActivity extends AndroidPopupActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ali_push);
				//启动主页
		MainTabActivity.start(getApplicationContext());
	}

	/**
	 * 实现通知打开回调方法，获取通知相关信息
	 * @param title, 标题
	 * @param summary，正文
	 * @param extraMap，扩展字段
	 */
	@Override
	protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
		Log.d("ququRecipts", "OnMiPushSysNoticeOpened, title: " + title + ", content: " + summary + ", extMap: " + extraMap);
	}
}
