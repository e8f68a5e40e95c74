/*
 * Entry screen that routes the user onward. It shows full screen and reads the device time zone id
 * and the "accept" count from shared preferences. On every onStart it starts either
 * AgreementActivity or SplashActivity and finishes itself.
 */
package com.lorrilix.music.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.lorrilix.music.R;
import com.lorrilix.music.utils.AppSharedPrefrence;

import java.util.TimeZone;

public class MainScreen extends Activity {
	  String timeZoneId = null;
	 int accept;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  // requestWindowFeature has to run before setContentView, so it comes first.
		  requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	timeZoneId = TimeZone.getDefault().getID();
		accept = AppSharedPrefrence.getCount(getApplicationContext(),"accept");


		}
	@Override
	protected void onStart() {
		super.onStart();
		init();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		// Time zones outside Europe go straight to the splash screen
		if (timeZoneId != null && !timeZoneId.contains("Europe")) {
			startActivity(new Intent(MainScreen.this, SplashActivity.class));
			finish();
		} else {

			// For a European time zone or a null id, an "accept" value of 1 opens the agreement
			// screen and any other value opens the splash screen.
			if (accept == 1) {
				startActivity(new Intent(MainScreen.this, AgreementActivity.class));
				finish();
			} else {
				startActivity(new Intent(MainScreen.this, SplashActivity.class));
				finish();

			}

		}
	}
	}
