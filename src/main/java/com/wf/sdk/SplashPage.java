/*
 * Plays a chain of fade-in splash images and then opens the game activity named in a string
 * resource. Each image fades in over 2000 ms on the ImageView found in the wf_splash layout. When
 * a fade ends, the listener advances a counter that builds the next drawable name, and then either
 * runs appendAnimation again or starts the game.
 */
package com.wf.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

public class SplashPage extends Activity {
	private static final String SPLASH_LAYOUT = "wf_splash";
	private static final String SPLASH_IMAGE = "wf_splash_img";
	ImageView mImage = null;
	private int index = 0;
	private String defaultName = "wf_splash";
	private String imageName = "wf_splash";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = getResources().getIdentifier(SPLASH_LAYOUT, "layout", getPackageName());
		setContentView(layoutId);
		mImage = (ImageView) findViewById(getResources().getIdentifier(SPLASH_IMAGE, "id", getPackageName()));
		appendAnimation();
	}
	
	private void appendAnimation(){
		AlphaAnimation aa = new AlphaAnimation(0.0f,1.0f);
		aa.setRepeatMode(Animation.REVERSE);
		aa.setRepeatCount(0);
		aa.setDuration(2000);
		int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
		mImage.setBackgroundResource(resId);
		mImage.setAnimation(aa);
		aa.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				index ++ ;
				// Names run wf_splash, wf_splash1, wf_splash2 and so on, and the first number with
				// no drawable ends the chain. With only wf_splash and wf_splash1 present, the game
				// starts after two fades, about 4000 ms.
				imageName = defaultName + index;
				int resourceId = getResources().getIdentifier(imageName, "drawable", getPackageName());
				if(resourceId != 0){
					appendAnimation();
				}else{
					startGameActivity();
				}
			}
		});
	}
	
	private void startGameActivity(){
		try {
			// The target class name comes from the WF_Game_Activity string resource. Any failure
			// is printed, and the splash stays open.
			String className = getResources().getString(getResources().getIdentifier("WF_Game_Activity", "string", getPackageName()));
			Class<?> clazz = Class.forName(className);
			Intent intent = new Intent(SplashPage.this, clazz);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
