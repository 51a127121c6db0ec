package com.fenreren.atwpub;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 替身：发布方的反馈服务器。
 * 服务器不在这里；每条反馈(内容与联系方式，制表符分隔)追加到应用自己 files 目录下的 feedback.txt。
 */
public class FeedBackServer {

	public static final String FILE = "feedback.txt";

	public static void send(Context context, String content, String contact) throws IOException {
		FileOutputStream out = context.openFileOutput(FILE, Context.MODE_APPEND);
		try {
			out.write((content + "\t" + contact + "\n").getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
