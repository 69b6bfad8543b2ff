/*
 * A dialog for writing a reply to the current thread, whose layout and request both depend on the
 * static MyConfig.mode set before it is shown. Mode 0 posts through JxlifeAPI.allreply, using the
 * logged-in user's ids, the local IP and the thread data held in MyConfig. Mode 1 also needs a
 * nickname and posts through JxlifeAPI.sendmessage. Input is checked first, and the load dialog
 * stays up until the success or error callback dismisses it. On either path the dialog dismisses
 * itself as soon as the request is queued, so the result alerts are built on the host context
 * instead.
 */
package com.melnefen.weejx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.net.IP;
import com.melnefen.weejx.net.JxlifeAPI;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenTieDialog extends Dialog {

	public GenTieDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * nickname is only looked up in mode 1; in mode 0 it stays null, and only the mode 1 branch
	 * reads it.
	 */
	public EditText message, nickname;
	JxlifeAPI jx;
	LoadDialog loadDialog;
	/**
	 * Host context; alerts and the load dialog are built on it so they can still show after this
	 * dialog is dismissed.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// MyConfig.mode must be 0 or 1 here; for any other value no layout is set and the
		// findViewById calls below find nothing.
		if (MyConfig.mode == 0) {
			this.setContentView(R.layout.dialog_gentie);
		} else if (MyConfig.mode == 1) {
			this.setContentView(R.layout.dialog_wenzhenggentie);
			nickname = (EditText) findViewById(R.id.nickname);
			// equals is called on MyConfig.username, so it must not be null; an empty name leaves
			// the field blank for the user to fill.
			if(!MyConfig.username.equals("")){
				nickname.setText(MyConfig.username);
			}
		}
		jx = new JxlifeAPI(context);
		// 跟帖输入框
		message = (EditText) findViewById(R.id.message);
		
		//调出键盘
		message.setFocusable(true);  
        // The field is made focusable and given focus before the keyboard is requested, since
        // showSoftInput acts on the view that holds focus.
        message.setFocusableInTouchMode(true);  
        message.requestFocus();  
		InputMethodManager inputManager = (InputMethodManager) message  
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
        inputManager.showSoftInput(message, 0);  
        // 延时后再次弹出软键盘
        Timer timer = new Timer();  
        // A second request after 300 ms covers the case where the first call came before the
        // dialog's window was ready to take input.
        timer.schedule(new TimerTask() {  
            public void run() {  
                InputMethodManager inputManager = (InputMethodManager) message  
                        .getContext().getSystemService(  
                                Context.INPUT_METHOD_SERVICE);  
                inputManager.showSoftInput(message, 0);  
            }  
        }, 300);  

		loadDialog = new LoadDialog(context);
		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (MyConfig.mode == 0) {
					// Mode 0 rejects only an exactly empty message.
					if (!message.getText().toString().equals("")) {
						loadDialog.show();
						// The text sent is MyConfig.twiceReplyInfo followed by what was typed;
						// twiceReplyInfo is cleared only after a successful reply, so after a
						// failure the prefix is kept for the next attempt.
						jx.allreply(
								MyConfig.username,
								MyConfig.uid + "",
								IP.getLocalIpAddress(),
								MyConfig.fid+"",
								MyConfig.tid+"",
								MyConfig.subject,
								MyConfig.twiceReplyInfo+message.getText().toString(),
								"2",
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										Log.e("debugsss", response);

										loadDialog.dismiss();
										try {
											// status信息
											JSONArray jsonArray = new JSONArray(
													'['
															+ response
															+ ']');

											// status starts at 0 and ends as the last object's
											// status, so {"status":"1"} gives 1, while an empty
											// response becomes "[]" and leaves 0, which shows the
											// failure text.
											int status = 0;
											for (int i = 0; i < jsonArray.length(); i++) {
												JSONObject jsonObject = jsonArray
														.getJSONObject(i);
												status = Integer
														.parseInt(jsonObject
																.getString("status"));
											}
											AlertDialog.Builder builder = new AlertDialog.Builder(
													context);
											builder.setTitle("跟帖");
											if (status > 0) {
												MyConfig.twiceReplyInfo="";
												// Only a ReplyActivity host is refreshed; any other
												// context throws ClassCastException here, which is
												// caught so the success alert still shows.
												try {
													ReplyActivity activity = (ReplyActivity) context;
													activity.onRefresh();
												} catch (Exception e) {
													Log.i("error",
															e.toString());
												}
												builder.setMessage("跟帖成功,请等待审核！");
											} else {
												builder.setMessage("跟帖失败！");
											}
											builder.setPositiveButton(
													"返回",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

														}
													});
											builder.show();
										} catch (Exception e) {
											Log.i("error", e.toString());
										}
									}

								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError arg0) {
										loadDialog.dismiss();
										AlertDialog.Builder builder = new AlertDialog.Builder(
												context);
										builder.setTitle("跟帖");
										builder.setMessage("跟帖失败！");
										builder.setPositiveButton("返回", null);
										builder.show();
									}
								});
						// Runs right after the request is queued, before any callback; the
						// callbacks only use loadDialog and context, which stay usable after
						// dismiss.
						dismiss();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("错误");
						builder.setMessage("请输入跟帖内容！");
						builder.setPositiveButton("返回",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						builder.show();
					}
				} else if (MyConfig.mode == 1) {
					// Mode 1 checks the message first and then the nickname, showing one error at
					// a time.
					if(message.getText().toString().equals("")){
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("错误");
						builder.setMessage("请输入跟帖内容！");
						builder.setPositiveButton("返回",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						builder.show();
					}else if(nickname.getText().toString().equals("")){
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle("错误");
						builder.setMessage("请输入昵称！");
						builder.setPositiveButton("返回",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
						builder.show();
					}else{
						loadDialog.show();
						// Unlike mode 0, this path sends no prefix, does not clear twiceReplyInfo
						// and does not refresh the host.
						jx.sendmessage(
								MyConfig.tid + "",
								MyConfig.subject,
								nickname.getText().toString(),
								message.getText().toString(), 
								MyConfig.type,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										Log.e("sendmessage", response);

										loadDialog.dismiss();
										try {
											// status信息
											JSONArray jsonArray = new JSONArray(
													'['
															+ response
															+ ']');

											// Same bracket-wrapping parse as in mode 0: an empty
											// response gives status 0 and the failure text.
											int status = 0;
											for (int i = 0; i < jsonArray.length(); i++) {
												JSONObject jsonObject = jsonArray
														.getJSONObject(i);
												status = Integer
														.parseInt(jsonObject
																.getString("status"));
											}
											AlertDialog.Builder builder = new AlertDialog.Builder(
													context);
											builder.setTitle("跟帖");
											if (status > 0) {
												builder.setMessage("跟帖成功,请等待审核！");
											} else {
												builder.setMessage("跟帖失败！");
											}
											builder.setPositiveButton(
													"返回",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

														}
													});
											builder.show();
										} catch (Exception e) {
											Log.i("error", e.toString());
										}
									}

								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError arg0) {
										// Both error listeners dismiss the load dialog before
										// alerting; otherwise it would stay on screen.
										loadDialog.dismiss();
										AlertDialog.Builder builder = new AlertDialog.Builder(
												context);
										builder.setTitle("跟帖");
										builder.setMessage("跟帖失败！");
										builder.setPositiveButton("返回", null);
										builder.show();
									}
								});
						dismiss();
					}
				}

			}
		});
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel only dismisses; no request is sent and MyConfig is left unchanged.
				dismiss();
			}
		});
	}

}
