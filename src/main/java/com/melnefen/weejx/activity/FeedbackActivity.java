/*
 * Collects a feedback message and the email field's text, sends both through JxlifeAPI.message,
 * and reports the server's status in an alert. The email is sent even when it is empty. An empty
 * message is refused locally with an alert, and nothing is sent. The status field is shared
 * between the response callback and the alert's button, so the button can close the screen only
 * after a successful submission.
 */
package com.melnefen.weejx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.TypeInfo;
import com.melnefen.weejx.net.JxlifeAPI;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends BasesActivity {
	List<TypeInfo> types;
	String fid = "";
	String typeid = "";
	/**
	 * Last status parsed from a response; it keeps the previous value until a new response parses.
	 */
	int status = 0;
	JxlifeAPI jx;
	LoadDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		jx = new JxlifeAPI(FeedbackActivity.this);
		loadDialog = new LoadDialog(this);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FeedbackActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});

		Button fatie = (Button) findViewById(R.id.fatie);
		fatie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EditText message = (EditText) findViewById(R.id.message);
				EditText email = (EditText) findViewById(R.id.email);
				// Only an exactly empty string is rejected; whitespace-only text is still sent.
				if(message.getText().toString().equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
					  builder.setTitle("提示");
					  builder.setMessage("请输入意见");
					  builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
					   
					   @Override
					   public void onClick(DialogInterface dialog, int which) {
					    
					   }
					  });
					  builder.show();
				}else{
					jx.message(message.getText().toString(),email.getText().toString(), new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								// status信息
								JSONArray jsonArray = new JSONArray('['+ response + ']');
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									status = Integer.parseInt(jsonObject
											.getString("status"));
								}
								AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
								builder.setTitle("提示");
								// Any positive status counts as success; zero or a negative value
								// shows the failure text.
								if (status > 0) {
									builder.setMessage("提交成功，请等待审核！");
								}else{
									builder.setMessage("提交失败！");
								}
								builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The screen finishes only after success, so after a
										// failure the typed message stays for another try.
										if(status>0){
											FeedbackActivity.this.finish();
										}
									}
								});
								builder.show();
							} catch (Exception e) {
								Log.i("error", e.toString());
							}
						}

					}, new Response.ErrorListener() {
						// Network errors show nothing to the user.
						@Override
						public void onErrorResponse(VolleyError arg0) {
						}
					});
				}
			}
		});
	}
	
	

	
	
}
