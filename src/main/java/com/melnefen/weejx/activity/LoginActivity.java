/*
 * Runs forum login and registration in one activity by swapping its whole layout: showLogin and
 * showRegister each call setContentView and bind fresh views, and the registering flag records
 * which form is shown. Both forms send a request through JxlifeAPI with Volley listeners. They
 * show the progress dialog before sending and dismiss it when the answer comes back. A successful
 * login goes through loggedIn, which stores the user in MyConfig, keeps or clears the remembered
 * credentials, asks for the total score and closes the screen. Failures are reported through
 * showMessage, a modal dialog.
 */
package com.melnefen.weejx.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SaveUserInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.view.DrawerView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Forum login, and registration in the same screen (activity_register is swapped in and out).
 * login answers {"status":"1","uid":"5"}, or status 0 with a Base64 "error" text; bbsregister
 * answers the same way without uid; queryAllIntegral answers {"total":120}.
 */
public class LoginActivity extends BasesActivity {
	JxlifeAPI jx;
	LoadDialog loadDialog;
	SaveUserInfo saveUserInfo;
	/**
	 * Bound by showLogin and rebound on each call, because setContentView replaces the whole view
	 * tree.
	 */
	EditText username;
	EditText password;
	CheckBox savepassword;
	/**
	 * True while the register form is shown; onBackPressed reads it.
	 */
	boolean registering = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		jx = new JxlifeAPI(this);
		loadDialog = new LoadDialog(this);
		saveUserInfo = new SaveUserInfo(this);
		// showLogin must run first, because it binds the EditTexts and the CheckBox that the saved
		// values are written into.
		showLogin();
		// Remembered credentials fill the form; the box stays ticked so they are kept.
		ContentValues values = saveUserInfo.GetPassword();
		if (!values.getAsString("username").equals("")) {
			username.setText(values.getAsString("username"));
			password.setText(values.getAsString("password"));
			savepassword.setChecked(true);
		}
	}

	/**
	 * Builds the login form from scratch, both at start and when leaving registration, so text
	 * typed into an earlier form is gone.
	 */
	void showLogin() {
		registering = false;
		setContentView(R.layout.activity_login);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		savepassword = (CheckBox) findViewById(R.id.savepassword);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		Button register = (Button) findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRegister();
			}
		});
		Button login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = username.getText().toString();
				final String pass = password.getText().toString();
				// Empty fields are caught here and never reach the server.
				if (name.equals("") || pass.equals("")) {
					showMessage("提示", "请输入用户名和密码！", null);
					return;
				}
				loadDialog.show();
				jx.login(name, pass, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("login", response);
						// The dialog is dismissed before parsing, so an answer that throws below
						// only gets logged and the form stays usable.
						loadDialog.dismiss();
						try {
							int status = 0;
							int uid = 0;
							String error = "";
							// Wrapping the body in brackets lets a single object parse as a
							// one-item array; if there are several, the loop keeps the last one's
							// values. For {"status":"1","uid":"5"}, status becomes 1 and uid 5.
							JSONArray jsonArray = new JSONArray('[' + response + ']');
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								status = Integer.parseInt(jsonObject.getString("status"));
								if (jsonObject.has("uid"))
									uid = Integer.parseInt(jsonObject.getString("uid"));
								if (jsonObject.has("error"))
									error = EncryptUtil.decryptBASE64(jsonObject.getString("error"));
							}
							// Both status 1 and a positive uid are needed; status 1 without a uid
							// keeps uid at 0 and shows the failure. Without a decoded error, the
							// message falls back to 登录失败！.
							if (status == 1 && uid > 0) {
								loggedIn(name, pass, uid);
							} else {
								showMessage("登录", error.equals("") ? "登录失败！" : error, null);
							}
						} catch (Exception e) {
							Log.i("error", e.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure only closes the dialog; no message is shown and the
						// form keeps its text.
						loadDialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Keeps the user, remembers or forgets the credentials, names the user on the drawer, asks
	 * for the total score and closes the screen.
	 */
	void loggedIn(String name, String pass, int uid) {
		// The user is stored before the score request, which sends these stored values.
		MyConfig.uid = uid;
		MyConfig.username = name;
		// An unticked box on a later login erases credentials that were remembered earlier.
		if (savepassword.isChecked())
			saveUserInfo.SavePassword(name, pass);
		else
			saveUserInfo.ClearPassword();
		DrawerView.setLogin();
		// The request is sent, but finish follows at once without waiting for it. The answer, such
		// as {"total":120}, sets MyConfig.totalScore later, and a failed or unparsable answer
		// leaves the old value.
		jx.queryAllIntegral(MyConfig.username, MyConfig.uid + "",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("totalScore", response);
						try {
							MyConfig.totalScore = new JSONObject(response).getInt("total");
						} catch (Exception e) {
							Log.i("error", e.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Swaps in the register form. Its fields are locals, so username and password still point at
	 * the discarded login views until showLogin runs again.
	 */
	void showRegister() {
		registering = true;
		setContentView(R.layout.activity_register);
		final EditText regName = (EditText) findViewById(R.id.username);
		final EditText regPassword = (EditText) findViewById(R.id.password);
		final EditText confirmPassword = (EditText) findViewById(R.id.confirmPassword);
		final EditText email = (EditText) findViewById(R.id.email);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogin();
			}
		});
		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = regName.getText().toString();
				String pass = regPassword.getText().toString();
				// All four fields must be filled, and then the two passwords must match, before
				// anything is sent.
				if (name.equals("") || pass.equals("")
						|| confirmPassword.getText().toString().equals("")
						|| email.getText().toString().equals("")) {
					showMessage("提示", "请填写完整的注册信息！", null);
					return;
				}
				if (!pass.equals(confirmPassword.getText().toString())) {
					showMessage("提示", "两次输入的密码不一致！", null);
					return;
				}
				loadDialog.show();
				jx.bbsregister(name, pass, email.getText().toString(),
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.e("bbsregister", response);
								loadDialog.dismiss();
								try {
									int status = 0;
									String error = "";
									// Same one-item array parse as for login; only status and an
									// optional Base64 error are read.
									JSONArray jsonArray = new JSONArray('[' + response + ']');
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										status = Integer.parseInt(jsonObject.getString("status"));
										if (jsonObject.has("error"))
											error = EncryptUtil.decryptBASE64(jsonObject.getString("error"));
									}
									if (status == 1) {
										// Back to the login form with the new name filled in.
										showMessage("注册", "注册成功，请登录！",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														// showLogin must come first: it rebinds username to
														// the new login view, which then receives the
														// registered name.
														showLogin();
														username.setText(name);
													}
												});
									} else {
										// The decoded error is appended to 注册失败！; when there is
										// none, the message is that text alone.
										showMessage("注册", "注册失败！" + error, null);
									}
								} catch (Exception e) {
									Log.i("error", e.toString());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								loadDialog.dismiss();
							}
						});
			}
		});
	}

	/**
	 * A modal alert with a single 返回 button that back or an outside touch cannot close; a null
	 * listener makes the button just close the dialog.
	 */
	void showMessage(String title, String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("返回", listener);
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	public void onBackPressed() {
		// The back key leaves the register form for the login form first.
		if (registering)
			showLogin();
		else
			super.onBackPressed();
	}
}
