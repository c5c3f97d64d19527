/*
 * Shows an expert's profile. initViews reads the id extra and looks it up through ExpertDBUtils.
 * On a hit it fills the views at once; on a miss it requests the record over the network so
 * onCallbackFromThread fills them later. setData is the one place that writes the views in both
 * paths. A click record for the id, with type "1", is posted on a background thread each time
 * initViews runs.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarel.bj12396.R;
import com.gallarel.db.ExpertDBUtils;
import com.lidroid.xutils.BitmapUtils;
import com.nortefen.bean.APIContants;
import com.nortefen.bean.ExpertInfo;
import com.nortefen.bean.ResultData;
import com.nortefen.bean.ThreadCallBack;
import com.nortefen.net.NetManger;
import com.nortefen.net.ThreadManger;

import java.util.HashMap;

public class ExpertInfoDetailActivity extends Activity implements
		ThreadCallBack {

	TextView title;

	TextView name;

	TextView type;

	TextView email;

	TextView specialist;

	TextView gender;

	TextView degree;

	TextView workunit;

	TextView job_title;

	TextView detail;

	ImageView photo;

	ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_detail_layout);
		initViews();
	}

	public void initViews() {
		
		title=(TextView)findViewById(R.id.title);
		title.setText("详情");

		name = (TextView) findViewById(R.id.expert_name);

		type = (TextView) findViewById(R.id.type);

		specialist = (TextView) findViewById(R.id.specialist);

		gender = (TextView) findViewById(R.id.gender);

		degree = (TextView) findViewById(R.id.degree);

		workunit = (TextView) findViewById(R.id.work_unit);

		job_title = (TextView) findViewById(R.id.job_title);

		email = (TextView) findViewById(R.id.email);

		detail = (TextView) findViewById(R.id.detail);

		photo = (ImageView) findViewById(R.id.photo);

		Intent intent = this.getIntent();

		String id = intent.getExtras().getString("id");

		back = (ImageButton) findViewById(R.id.back);

		// A local record skips the network request entirely.
		ExpertInfo expertInfo = ExpertDBUtils.selectByID(this, id);

		if (expertInfo != null) {
			setData(expertInfo);
		} else {
			getDataFromNet(id);
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExpertInfoDetailActivity.this.finish();
			}
		});
		// Runs whether or not the record was cached, so each onCreate, recreation included, posts
		// one more click.
		submitModuleClickToServer(id, "1");
	}

	public void getDataFromNet(String id) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ID", id);
		// Task id 17; onCallbackFromThread ignores taskId, so any result is cast to ExpertInfo.
		ThreadManger.exeTask(this, 17, hashMap,
				APIContants.Url_GetExpertDetail, false);
	}

	public void DisplayToast(String str) {
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.show();
	}

	@Override
	public void onCallbackFromThread(ResultData result, int taskId) {
		// The flags are handled as in the other detail screen: 0 fills the views, 2 shows the
		// network-state toast, and anything else shows the connection-error toast.
		if (result != null && result.getErrFlag() == 0) {
			ExpertInfo expertInfo = (ExpertInfo) result.getObjT();
			setData(expertInfo);
		} else if (result != null && result.getErrFlag() == 2) {
			DisplayToast("请检查网络状态!");
		} else {
			DisplayToast("网络连接错误!");
		}
	}


	/**
	 * Fire-and-forget: the doPost result is discarded and nothing reaches the UI. The parameter
	 * type shadows the TextView field of the same name inside this method.
	 */
	public void submitModuleClickToServer(final String expertId, final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("ExpertID", expertId);
				hashMap.put("Type", type);
				NetManger.doPost(APIContants.URL_SumitExpertClick,
						hashMap);
			}
		}).start();
	}

	/**
	 * Each optional field becomes an empty string when null or empty, which clears its view;
	 * otherwise it gets a label prefix, e.g. Sex "男" gives "性别：男". Name is set as is.
	 */
	public void setData(ExpertInfo expertInfo) {
		name.setText(expertInfo.Name);
		String type_ = expertInfo.Type;
		if (type_ == null || type_.length() == 0) {
			type_ = "";
		} else {
			type_ = "类型：" + type_;
		}
		type.setText(type_);

		String specialist_ = expertInfo.Specialty;
		if (specialist_ == null || specialist_.length() == 0) {
			specialist_ = "";
		} else {
			specialist_ = "特长：" + specialist_;
		}
		specialist.setText(specialist_);

		String gender_ = expertInfo.Sex;
		if (gender_ == null || gender_.length() == 0) {
			gender_ = "";
		} else {
			gender_ = "性别：" + gender_;
		}
		gender.setText(gender_);

		String degree_ = expertInfo.Degree;
		if (degree_ == null || degree_.length() == 0) {
			degree_ = "";
		} else {
			degree_ = "学历：" + degree_;
		}
		degree.setText(degree_);

		String workunit_ = expertInfo.WorkUnit;
		if (workunit_ == null || workunit_.length() == 0) {
			workunit_ = "";
		} else {
			workunit_ = "工作单位：" + workunit_;
		}
		workunit.setText(workunit_);

		String job_title_ = expertInfo.ExpertTitle;
		if (job_title_ == null || job_title_.length() == 0) {
			job_title_ = "";
		} else {
			job_title_ = "职称：" + job_title_;
		}
		job_title.setText(job_title_);

		String email_ = expertInfo.Email;
		if (email_ == null || email_.length() == 0) {
			email_ = "";
		} else {
			email_ = "email：" + email_;
		}
		email.setText(email_);
		// Achievement is not checked; a null value is concatenated as the text "null" after the
		// eight-space indent.
		String detailStr = "        " + expertInfo.Achievement;
		detail.setText(detailStr);
		detail.setLineSpacing(3, 1.2f);
		// Pic must not be null, since substring below is called on it.
		String imageUrl = expertInfo.Pic;
		// picName is what follows the last '/' of Pic. The photo is loaded only from the local
		// "expert" directory, never from the URL itself.
		String picName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);

		String fileName = APIContants.DIRPath + "expert/" + picName;

		// A new BitmapUtils is created on every setData call.
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		bitmapUtils.display(photo, fileName);
	}
}
