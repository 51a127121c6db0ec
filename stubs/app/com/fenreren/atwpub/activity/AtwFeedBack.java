package com.fenreren.atwpub.activity;

import android.app.Activity;

/**
 * 替身：发布方公共库的界面，此处只是一个空界面。
 */
public class AtwFeedBack extends Activity {
}
