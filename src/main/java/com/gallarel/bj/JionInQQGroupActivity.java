/*
 * Shows the QQ group number from APIContants and lets the user hand the join request to another
 * app. The join button builds a VIEW intent whose URI ends with the group key. If no installed app
 * accepts it, the user sees a toast instead.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.bj12396.R;
import com.nortefen.bean.APIContants;

/**
 * Shows the QQ group number and hands the join request to the QQ client.
 */
public class JionInQQGroupActivity extends Activity {
	TextView title;
	TextView groupNo;
	ImageButton back;
	Button join;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qqgroup_layout);
		title = (TextView) findViewById(R.id.title);
		// The starting intent must carry a "subject" extra.
		title.setText(getIntent().getExtras().getString("subject"));
		groupNo = (TextView) findViewById(R.id.group_no);
		// The number is shown after a fixed label, for example "QQ群号：" followed by QQ_GROUP_NO.
		groupNo.setText("QQ群号：" + APIContants.QQ_GROUP_NO);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		join = (Button) findViewById(R.id.join);
		join.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				joinQQGroup(APIContants.QQ_GROUP_KEY);
			}
		});
	}

	public void joinQQGroup(String key) {
		// The key is appended as is, with no further encoding, so it must already be in a form the
		// URI accepts.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "未安装手机QQ或当前版本不支持", Toast.LENGTH_LONG).show();
		}
	}
}
