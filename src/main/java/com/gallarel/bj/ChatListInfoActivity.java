/*
 * Shows the logged-in user's voice questions. On creation, if the network is up, it starts a
 * background request with the user's ID. The callback then turns each VoiceInfo into a two-key row
 * map and binds the rows through a SimpleAdapter. The errFlag of the returned ResultData decides
 * between showing the list, a network-state toast and a generic error toast.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.bean.VoiceInfo;
import com.nortefen.net.ThreadManger;
import com.nortefen.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the logged-in user's voice questions (task 24), one row per question with its time and
 * state ("0" is unanswered, as in the question lists).
 */
public class ChatListInfoActivity extends Activity implements ThreadCallBack {
	TextView title;
	ImageButton back;
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list_layout);
		title = (TextView) findViewById(R.id.title);
		// The starting intent must carry a "subject" extra.
		title.setText(getIntent().getExtras().getString("subject"));
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView);
		if (NetUtil.isNetActive(this)) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// APIContants.APPUSERINFO must already be set when this screen opens, since getID is
			// called on it directly.
			hashMap.put("UserID", APIContants.APPUSERINFO.getID());
			ThreadManger.exeTask(this, 24, hashMap, APIContants.URL_GetVoiceList, true);
		} else {
			// With no network, no request is made and the list stays empty.
			DisplayToast("请打开网络连接");
		}
	}

	@Override
	public void onCallbackFromThread(ResultData resultData, int taskId) {
		// The list is built only when errFlag is 0 and a list is present. A null result, or a
		// success without a list, falls through to the generic error toast. errFlag 2 gets the
		// network-state toast.
		if (resultData != null && resultData.getArrayList() != null && resultData.getErrFlag() == 0) {
			ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
			for (Object item : resultData.getArrayList()) {
				// Every element is cast to VoiceInfo, so any other element type throws
				// ClassCastException.
				VoiceInfo info = (VoiceInfo) item;
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("time", info.getAddTime());
				// Only the exact string "0" maps to unanswered. Any other state, null included,
				// shows as replied, because "0".equals(null) is false.
				row.put("state", "0".equals(info.getState()) ? "未回复" : "已回复");
				rows.add(row);
			}
			// The from keys and to ids pair by position: "time" goes to R.id.time and "state" goes
			// to R.id.state. They must match the keys put into each row above.
			listView.setAdapter(new SimpleAdapter(this, rows, R.layout.view_chat_list_item,
					new String[] { "time", "state" }, new int[] { R.id.time, R.id.state }));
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
