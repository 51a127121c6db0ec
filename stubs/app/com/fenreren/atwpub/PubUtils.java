package com.fenreren.atwpub;

import android.content.Context;

/**
 * 替身：发布方公共库的工具方法。
 * 它的判断依赖发布方的服务器，这里一律答否。
 */
public class PubUtils {

	public static boolean isiamim(Context context) {
		return false;
	}
}
