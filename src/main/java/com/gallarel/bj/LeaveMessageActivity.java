/*
 * Collects message text and pictures, then sends them together. Each pick from the system content
 * chooser is resolved to a file path and given to the grid adapter. Submit sends the text, the
 * user ID and one file part per path in picStrs through ThreadManger. The callback shows a toast
 * chosen by errFlag and the server's message, and finishes the screen only on success.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.adapter.LMPicGridViewAdapter;
import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.MGridView;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.ThreadManger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Leaves a message: text plus picked pictures, sent as task 18 with the pictures as files.
 */
public class LeaveMessageActivity extends Activity implements ThreadCallBack, View.OnClickListener {
	/**
	 * Request code used to recognise the picture result in onActivityResult.
	 */
	final int PICK_IMAGE = 1;
	TextView title;
	ImageButton back;
	EditText content;
	Button addPic;
	Button submit;
	MGridView pics;
	LMPicGridViewAdapter adapter;
	/**
	 * Given to the grid adapter at creation. submitToServer sends one file for each path in this
	 * list.
	 */
	ArrayList<String> picStrs = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_message_layout);
		title = (TextView) findViewById(R.id.title);
		title.setText(getIntent().getExtras().getString("subject"));
		back = (ImageButton) findViewById(R.id.back);
		content = (EditText) findViewById(R.id.content);
		addPic = (Button) findViewById(R.id.add_pic);
		submit = (Button) findViewById(R.id.submit);
		pics = (MGridView) findViewById(R.id.pics);
		adapter = new LMPicGridViewAdapter(this, picStrs);
		pics.setAdapter(adapter);
		back.setOnClickListener(this);
		addPic.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_pic:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
			break;
		case R.id.submit:
			String text = content.getText().toString();
			// Only an empty string is rejected; text of just spaces is still sent.
			if (text.length() == 0)
				DisplayToast("请输入留言内容");
			else
				submitToServer(text);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a Uri are ignored, so nothing is added.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			adapter.addNewsItem(getPath(data.getData()));
			// The grid only redraws after this notify; adding alone does not refresh it.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A content Uri is resolved through the media store; a file Uri is its own path.
	 */
	public String getPath(Uri uri) {
		// Asks the content resolver for the MediaStore DATA column, which holds the file path of a
		// media item.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor means the provider gave no answer, so the Uri's own path is used.
		if (cursor == null)
			return uri.getPath();
		// An empty cursor also falls back to the Uri's path. The cursor is closed on every path
		// that opened it before returning.
		String path = cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		cursor.close();
		return path;
	}

	public void submitToServer(String text) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("AskContent", text);
		// With nobody logged in, an empty UserID is sent instead of failing.
		hashMap.put("UserID", APIContants.APPUSERINFO == null ? "" : APIContants.APPUSERINFO.getID());
		HashMap<String, File> fileHashMap = new HashMap<String, File>();
		for (int i = 0; i < picStrs.size(); i++) {
			// Part names follow list order: two pictures become "pic0" and "pic1".
			fileHashMap.put("pic" + i, new File(picStrs.get(i)));
		}
		// Passing the file map selects the multipart upload rather than a plain form post.
		ThreadManger.exeTask(this, 18, hashMap, fileHashMap, APIContants.Url_SubmitQues, true);
	}

	@Override
	public void onCallbackFromThread(ResultData resultData, int taskId) {
		if (resultData != null && resultData.getErrFlag() == 0) {
			// A message of "0" means the server refused the message. Any other message counts as
			// success.
			if (resultData.getMessage().equals("0")) {
				DisplayToast("留言失败，请稍后再试");
			} else {
				DisplayToast("感谢您的留言!");
				// The screen closes only on success, so after a failure the text and pictures are
				// still there for another try.
				finish();
			}
		} else if (resultData != null && resultData.getErrFlag() == 2) {
			DisplayToast("请检查网络状态!");
		} else {
			DisplayToast("网络连接错误!");
		}
	}

	public void DisplayToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}
}
