/*
 * Shows the splash layout for 500 ms, then, on the Timer's background thread, opens MainActivity
 * and finishes itself. When the splash is not the task root, it posts an EventRoomListChange
 * first. onDestroy cancels the timer, so if the splash closes sooner, the scheduled navigation
 * never runs.
 */
package com.norvidor.ble.fastcon.light.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.ui.base.EBaseActivity;
import com.norvidor.ble.fastcon.light.ui.eventbus.EventRoomListChange;
import com.norvidor.ble.fastcon.light.util.EActivityStartHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends EBaseActivity {

	/**
	 * Delay in milliseconds before moving on to MainActivity.
	 */
	final int mTimeToGo = 500;
	Timer mTimer;
	private TextView mTvLogo;
	private TextView mTvVer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		initView();
		startTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if(!isTaskRoot()){
					EventBus.getDefault().post(new EventRoomListChange());
				}
				EActivityStartHelper.build(SplashActivity.this, MainActivity.class).navigation();
				finish();
			}
		}, mTimeToGo);
	}

	private void initView() {
		mTvLogo = findViewById(R.id.tv_logo);
		mTvVer = findViewById(R.id.tv_ver);
	}
}
