/*
 * Extends the splash screen so that, once startup initialization reports its result, beacon
 * monitoring is started or stopped when Bluetooth is on and the beacon_uuid string is valid. If
 * Bluetooth is off, it shows a dialog that offers Bluetooth settings or continuing. It also stores
 * a wait flag and the init result in the app-start shared preferences. onResume reads that flag,
 * clears it and replays onInitDone with the stored result, so coming back from the settings screen
 * runs the Bluetooth check again. The builder field keeps a second dialog from being stacked.
 */
package com.obvizo.v2.core.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.diviaruba.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.beacon.GBBeaconManager;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

public class BLESplashscreenActivity extends SplashscreenActivity {
	/**
	 * Non-null from the moment a dialog is built until it is dismissed; onInitDone uses it to skip
	 * showing a duplicate.
	 */
	private AlertDialog.Builder builder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GBLog.i("BLESplashscreenActivity", "onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the replay, so a later resume does not replay again unless
		// the dialog path sets it anew.
		if(getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean("wait_bluetooth_activation", false)){
			getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("wait_bluetooth_activation", false).commit();
			onInitDone(getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE).getBoolean("initOk", false));
		}
	}

	@Override
	public void onInitDone(boolean initOk) {
		GBLog.i("BLESplashscreenActivity", "onInitDone");
		
		// If init failed or the UUID string is not valid, the Bluetooth check is skipped and the
		// parent gets initOk unchanged.
		if(initOk && Utils.isStringValid(getString(R.string.beacon_uuid))){
			if(Utils.isBluetoothEnabled()){

				// The beacon-disabled setting picks between starting beacons and stopping any
				// monitoring already running; navigation follows in both cases.
				if(!Settings.getGbsettingsBeaconDisabled()){
					GBBeaconManager.getInstance().initBeacons();
				}else{
					GBBeaconManager.getInstance().stopMonitoring();
				}

				//launch normal navigation
				launchNavigationIfInitOk(initOk);
				
			}else{
				// Returns without navigating, leaving the open dialog or the finishing state in
				// charge.
				if(isFinishing() || builder != null) return;

				builder = new AlertDialog.Builder(this);
				builder.setTitle(Settings.getGbsettingsNotifviewLaunchingsettingsalertsBluetoothalerttitle())
				.setMessage(Settings.getGbsettingsNotifviewLaunchingsettingsalertsBluetoothalert())
				.setPositiveButton(Languages.getActivate(),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Navigation is not launched here; the wait flag stays true, so onResume
						// replays onInitDone after the user returns from settings.
						startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
					}
				});

				builder.setNegativeButton(Languages.getContinue(),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Clearing the flag stops onResume from replaying; passing true is
						// consistent because this branch is only reached with initOk true.
						getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("wait_bluetooth_activation", false).commit();

						launchNavigationIfInitOk(true);
					}
				});

				// Reset on dismiss, by either button or back, so a replayed onInitDone shows the
				// dialog again.
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						builder = null;
					}
				});

				builder.show();

				// Both values are written after show(), so they are persisted while the dialog is
				// up and ready for onResume to read.
				getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("wait_bluetooth_activation", true).commit();
				getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean("initOk", initOk).commit();
			}

		}else{
			launchNavigationIfInitOk(initOk);
		}
	}
	
	/**
	 * Calls the parent's onInitDone directly, bypassing this class's override and its Bluetooth
	 * check.
	 */
	private void launchNavigationIfInitOk(boolean initOk){
		super.onInitDone(initOk);
	}

}
