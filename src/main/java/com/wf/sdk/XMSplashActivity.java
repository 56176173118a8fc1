/*
 * Shows a splash image while waiting for the platform SDK's startup to finish, then opens the game
 * activity. onCreate shows the ck_splash image and sends the first check message. SplashHandler
 * polls the static flag in XiaoMiOLApplication, and once it is set keeps the splash for another
 * 2000 ms before launching the class named by the GameActivity SDK parameter.
 */
package com.wf.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class XMSplashActivity extends Activity{
	/** 闪屏界面时间 ,单位ms*/
	private static final int SPLASH_TIME_MS = 2000;
	/** MIUI开屏广告是否结束检测间隔 ,单位ms*/
	private static final int CHECK_INTERVAL_MS = 200;
	
	private static final int MSG_CHECK_MISPLASH = 1000;
	private static final int MSG_FINISH_MY_SPLASH = 2000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendAnimation();
		mHandler.sendEmptyMessage(MSG_CHECK_MISPLASH);
	}
	private void appendAnimation(){
		ImageView splashImage = new ImageView(this);
		int id = getResources().getIdentifier("ck_splash", "drawable", getPackageName());
		setContentView(splashImage,id);
	}
	private void setContentView(ImageView splashImage, int id){
		if(id!=0){
			Drawable drawable = getResources().getDrawable(id);
			splashImage.setScaleType(ScaleType.FIT_XY);
			splashImage.setImageDrawable(drawable);
			setContentView(splashImage);
		}
	}
	private class SplashHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Polls every 200 ms while WFSDK has an Application and the flag is still false, and
			// skips waiting when there is no Application. For example, a flag set 500 ms in is
			// seen at the 600 ms check, so the game opens at about 2600 ms.
			case MSG_CHECK_MISPLASH:
				Application application = WFSDK.getInstance().getApplication();
				if(application != null){
					if(XiaoMiOLApplication.miSplashEnd){
						sendEmptyMessageDelayed(MSG_FINISH_MY_SPLASH, SPLASH_TIME_MS);
					}else{
						sendEmptyMessageDelayed(MSG_CHECK_MISPLASH, CHECK_INTERVAL_MS);
					}
				}else{
					sendEmptyMessageDelayed(MSG_FINISH_MY_SPLASH, SPLASH_TIME_MS);
				}
				break;
			case MSG_FINISH_MY_SPLASH:
				String activityName = WFSDK.getInstance().getSDKParams().getString("GameActivity");
				try {
					Class<?> activityClass = Class.forName(activityName);
					Intent intent = new Intent(XMSplashActivity.this, activityClass);
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// finish runs even when the class is not found, so the splash closes either way.
				finish();
				break;
			}
		}
	}
	/**
	 * Created with the activity instance, so it exists before onCreate sends the first message.
	 */
	private SplashHandler mHandler = new SplashHandler();
}
