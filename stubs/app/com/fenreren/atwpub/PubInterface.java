package com.fenreren.atwpub;

import android.content.Context;

/**
 * 替身：发布方公共库的后台工作入口。
 * 真正的工作(与发布方服务器的通信)在这里做不到，只保留应用调用的入口，让首页照常运行。
 */
public class PubInterface {

	private Context context;

	public PubInterface(Context context) {
		this.context = context;
	}

	/**
	 * 启动后台工作：发布方的服务器不在这里，什么也不做
	 */
	public void startInnerWork() {
	}
}
