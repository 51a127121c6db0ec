package com.fenreren.atwpub.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenreren.jilisten.R;

/**
 * 替身：发布方公共库的“更多应用”界面。
 * 真正的列表是从发布方服务器取来的交叉推广(广告服务)，这里只说明没有可列出的应用。
 */
public class AtwApps extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atwapps);
	}
}
