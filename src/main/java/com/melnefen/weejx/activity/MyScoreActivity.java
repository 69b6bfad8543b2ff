/*
 * Displays MyConfig.totalScore, with a back button that finishes using a left/right slide
 * transition and a toExchange handler that opens ExchangeActivity with the opposite slide.
 */
package com.melnefen.weejx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.MyConfig;

public class MyScoreActivity extends BasesActivity {

	private Button back;
	private TextView score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myscore);
		init();
		// The score is read once in onCreate and is not refreshed in onResume.
		score.setText(String.valueOf(MyConfig.totalScore));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The transition is set right after finish so the closing animation uses these
				// slides.
				MyScoreActivity.this.overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

	}

	private void init() {
		back = (Button) findViewById(R.id.back);
		score = (TextView) findViewById(R.id.score);
	}

	public void toExchange(View view) {
		Intent intent = new Intent(this, ExchangeActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void toMyTask(View view) {

	}
}
