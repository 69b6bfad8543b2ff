/*
 * Shows the items that can be exchanged, in a grid. The back button closes the screen with a slide
 * animation. Each time the screen resumes, a Scorethings request runs. On success,
 * ScorethingsInfo.importData fills the shared list, and a new ExchangeAdapter is built over it and
 * set on the grid. On failure, the error is only logged.
 */
package com.melnefen.weejx.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.ExchangeAdapter;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.ScorethingsInfo;
import com.melnefen.weejx.net.JxlifeAPI;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BasesActivity{

	private GridView gridView;
	private ExchangeAdapter exchangeAdapter;
	private Button back;
	/**
	 * The same list object is handed to importData and to every adapter built in onResume.
	 */
	private List<ScorethingsInfo>list=new ArrayList<ScorethingsInfo>();
	JxlifeAPI jx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		back=(Button) findViewById(R.id.back);
		jx=new JxlifeAPI(this);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExchangeActivity.this.finish();
				// Called after finish so that the closing uses the slide pair instead of the
				// default transition.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		gridView=(GridView) findViewById(R.id.gridView);
		Log.d(",,,", "aaaa");
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The request is made in onResume rather than onCreate, so the grid is refetched and
		// rebuilt each time the user returns.
		jx.Scorethings(new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("response+00000", response+"111111");
				 ScorethingsInfo.importData(response, list);
				 Log.d("list.size", list.size()+"");
				   exchangeAdapter=new ExchangeAdapter(ExchangeActivity.this, list, gridView,ExchangeActivity.this);
					gridView.setAdapter(exchangeAdapter);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d("response+00000", error+"111111");
			}
		});
	}
}
