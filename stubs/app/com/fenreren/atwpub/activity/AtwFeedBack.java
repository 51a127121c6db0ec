package com.fenreren.atwpub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenreren.atwpub.FeedBackServer;
import com.fenreren.jilisten.R;

import java.io.IOException;

/**
 * 替身：发布方公共库的“意见反馈”界面，反馈交给反馈服务器的替身。
 */
public class AtwFeedBack extends Activity implements View.OnClickListener {

	private EditText content;

	private EditText contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atwfeedback);
		content = (EditText) findViewById(R.id.fbcontent);
		contact = (EditText) findViewById(R.id.fbuser);
		findViewById(R.id.fbBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String text = content.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.atwfeedback_input_format, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			FeedBackServer.send(this, text, contact.getText().toString().trim());
			Toast.makeText(this, R.string.atwfeedback_success, Toast.LENGTH_SHORT).show();
			finish();
		} catch (IOException e) {
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
