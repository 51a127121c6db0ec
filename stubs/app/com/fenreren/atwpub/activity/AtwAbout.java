package com.fenreren.atwpub.activity;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.fenreren.jilisten.R;

/**
 * 替身：发布方公共库的“关于”界面，显示应用名与包管理器给出的版本。
 */
public class AtwAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atwabout);
		((TextView) findViewById(R.id.appname)).setText(R.string.app_name);
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.appversion)).setText(getString(R.string.atwversion) + version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
