/*
 * Shows a full-screen splash image, if the app has one, and then launches a fixed activity class
 * by name. onCreate removes the title bar and sets full screen before any content view exists, and
 * then appendAnimation looks up the image and schedules the shared runnable. That runnable starts
 * the next activity and finishes the splash.
 */
package com.wf.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class SplashActivity extends Activity {

	private String activityName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		appendAnimation();
	}
	
	private void appendAnimation(){
		ImageView splashImage = new ImageView(this);
		Handler handler = new Handler(getMainLooper());
		int id = getResources().getIdentifier("game_splash", "drawable", getPackageName());
		setContentView(splashImage,id);
		activityName = "com.qtz.game.main.MainActivity";
		
		// getIdentifier gives 0 when no game_splash drawable exists. In that case no view is set
		// and the next activity starts on the next main-loop turn; otherwise the image stays for
		// 2000 ms.
		if(id==0){
			handler.post(runnable);
		}else{
			handler.postDelayed(runnable, 2000);
		}

	}
	private void setContentView(ImageView splashImage, int id){
		if(id!=0){
			Drawable drawable = getResources().getDrawable(id);
			splashImage.setScaleType(ScaleType.FIT_XY);
			splashImage.setImageDrawable(drawable);
			setContentView(splashImage);
		}
	}
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			startNextActivity();
		}
	};
	private void startNextActivity() {
		try {
			// If the class cannot be loaded, the stack trace is printed and finish is skipped, so
			// the splash stays open.
			Class<?> clazz = Class.forName(activityName);
			Intent intent = new Intent(SplashActivity.this, clazz);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * The empty body swallows Back, so the splash can only end through the runnable.
	 */
	@Override
	public void onBackPressed() { // 拦截BackKey事件
	
	}
}
