/*
 * Shows a screen whose title comes from the starting intent's "subject" extra. The back button
 * finishes it.
 */
package com.gallarel.bj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gallarel.bj12396.R;

/**
 * About screen: the app's name, version and description, all given by the layout's strings.
 */
public class AboutViewActivity extends Activity {
	TextView title;
	ImageButton back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_layout);
		title = (TextView) findViewById(R.id.title);
		// The starting intent must carry extras holding a "subject" string; getExtras() alone is
		// dereferenced here.
		title.setText(getIntent().getExtras().getString("subject"));
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
