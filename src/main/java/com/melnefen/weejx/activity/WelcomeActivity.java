/*
 * Runs the launch screen: it fades in the layout, asks the server for the latest version, loads an
 * advert and logs in, then moves on to AdActivity or MainActivity. The version response sets the
 * shared flag updata (0 waiting, 1 update found, -1 go on). A background thread polls that flag
 * every 100 ms, asking the UI handler to show error and retry dialogs while it stays 0, then calls
 * check(). check() only navigates when updata is -1, and isResponse, set once the advert bitmap
 * arrives, picks the target screen. Update installs download an APK on another thread and open it
 * only if its package and signatures match the running app.
 */
package com.melnefen.weejx.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.AdInfo;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.UserInfo;
import com.melnefen.weejx.bean.VersionInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.MyVolley;
import com.melnefen.weejx.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BasesActivity {
	private View view;
	/**
	 * Set only when a type-1 advert bitmap arrives non-null; check() then opens AdActivity instead
	 * of MainActivity.
	 */
	boolean isResponse = false;
	/**
	 * Assigned after the polling thread starts; the thread reads it only after its 2 s sleep, and
	 * when false the thread skips polling and never calls check().
	 */
	boolean NetworkConnect = false;
	/**
	 * Same path that ioImage builds from its fixed directory and file name.
	 */
	private String tarUrl = "/sdcard/weejx/Cache/img/weejxshow.png";
	JxlifeAPI jx;
	/**
	 * Set by the retry button so the polling thread holds back the error dialog while the new
	 * version request runs.
	 */
	volatile boolean isTry = false;
	AlertDialog.Builder builder;
	/**
	 * Marks a shown or requested error dialog so the polling thread posts at most one per failure;
	 * the retry button clears it.
	 */
	volatile boolean buildershow = false;
	/**
	 * Written by version callbacks and dialog buttons on the UI thread and read by the polling
	 * thread, hence volatile.
	 */
	volatile int updata = 0;
	/**
	 * Ticks counted by the polling thread after a retry; at 20 it clears isTry.
	 */
	int times = 0;
	/**
	 * Number of error messages the handler has taken; the third shows an exit-only dialog instead
	 * of retry.
	 */
	int count = 0;
	List<VersionInfo> mVersionInfo = new ArrayList<VersionInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		view = (View) findViewById(R.id.container);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.welcome_alpha);
		view.startAnimation(anim);

		// Resets these shared flags to false on every launch.
		MyConfig.loadAdapter = false;
		MyConfig.forumloadAdapter = false;
		MyConfig.societyloadAdapter = false;
		MyConfig.politicloadAdapter = false;
		MyConfig.essenceloadAdapter = false;
		MyVolley.init(WelcomeActivity.this);		
		jx = new JxlifeAPI(WelcomeActivity.this);
		getVersion();
		ioImage(tarUrl);
		
		JPushInterface.setDebugMode(false); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);			// 初始化 JPush
        JPushInterface.setAlias(this, getPushAlias(), new TagAliasCallback() {
			
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
			}
		});

		// Runs on the UI thread and shows the dialogs that the polling thread asks for with
		// message code 291.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 291) {
					count++;
					// Counts from one, so messages one and two offer retry and message three
					// offers only exit.
					if(count==3){
						builder = new AlertDialog.Builder(
								WelcomeActivity.this);
						builder.setTitle("错误");
						builder.setMessage("请稍后再试");
						builder.setPositiveButton("退出",
								new OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {

										System.exit(0);
									}

								});
						builder.show();
						buildershow = true;
					}else{
					Log.d("网络错误", "网络错误");
					builder = new AlertDialog.Builder(WelcomeActivity.this);
					builder.setTitle("错误");
					builder.setMessage("网络连接异常");
					builder.setPositiveButton("重试", new OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							isTry = true;
							buildershow = false;
							// Sends the version request again; the polling thread's 20-tick hold
							// gives it time to set updata.
							getVersion();
						}

					});
					builder.show();
					buildershow = true;
				  }
				}

			}

		};
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Gives the version request about 2 s before the first check; if updata is
					// still 0 after the first 100 ms tick, the error dialog is requested.
					Thread.sleep(2000);
					if (NetworkConnect) {
						// Ends once a version callback sets updata to 1 or -1; if the response
						// never sets it, this loop keeps running.
						while (updata == 0) {
							Thread.sleep(100);
							if (!isTry) {
								if (!buildershow) {
									buildershow = true; // one dialog per failure, however slow it is to show
									handler.sendEmptyMessage(291);
								}

								continue;
							}
							times++;
							// After "重试", which sends the version request again, the error dialog
							// is held back for 20 ticks of 100 ms (about 2 s) and then may be shown
							// again.
							if (times == 20) {
								times = 0;
								isTry = false;
							}
						}

						// Runs on this background thread; it only navigates when updata is -1, so
						// the update path (1) leaves navigation to the dialog's "否" button.
						check();

					}
				} catch (InterruptedException e) {

					e.printStackTrace();
				}

			}
		}).start();
		// Offline, the exit dialog below is shown and the polling thread never reaches check(), so
		// the app stays on this screen.
		NetworkConnect = Utils.isNetworkConnected(WelcomeActivity.this);
		if (NetworkConnect) {
			jx.ad(new Listener<String>() {

				@Override
				public void onResponse(String arg0) {
					Log.d("ad", arg0);
					AdInfo information;
					// Cleared before parsing so a repeat response does not append to old entries.
					MyConfig.mAdInfo.clear();
					try {
						JSONArray jsonArray;
						jsonArray = new JSONArray(arg0);

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							information = new AdInfo();
							information.setType(jsonObject.getString("type"));
							information.setUrl(jsonObject.getString("url"));
							information.setPic(jsonObject.getString("pic"));
							information.setTime(jsonObject.getString("time"));
							// Type 1 entries set the ad link and time and start the bitmap fetch;
							// every parsed entry, of any type, is still added to mAdInfo below.
							if (information.getType() == 1) {
								MyConfig.adUrl = information.getUrl();
								MyConfig.adTime = information.getTime();
								MyVolley.GetBitmap(information.getPic(),
										new Listener<Bitmap>() {

											@Override
											public void onResponse(Bitmap arg0) {
												if (arg0 != null) {

													MyConfig.ad = arg0;
													isResponse = true;
												}

											}

										}, new ErrorListener() {

											@Override
											public void onErrorResponse(
													VolleyError arg0) {

											}

										}

								);

							}
							MyConfig.mAdInfo.add(information);
						}
					} catch (Exception e) {

						Log.i("error", e.toString());
					}

				}

			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {

				}

			});
		} else {
			builder = new AlertDialog.Builder(WelcomeActivity.this);
			builder.setTitle("错误");
			builder.setMessage("网络连接失败");
			builder.setPositiveButton("退出应用", new OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					System.exit(0);
				}

			});
			builder.show();
		}
		// Sent whether or not a network was found; on result "1" the user info and its codes are
		// stored in MyConfig, otherwise a notice dialog is shown.
		jx.logins(MyConfig.name, MyConfig.password, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0);
					if (jsonObject.getString("result").equals("1")) {
						UserInfo.importData(
								jsonObject.getJSONObject("userInfo"),
								MyConfig.userInfo);
						MyConfig.userCode = MyConfig.userInfo.getUserCode();
						MyConfig.orgCode = MyConfig.userInfo.getOrgCode();
					} else {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								WelcomeActivity.this);
						builder.setTitle("提示");
						builder.setMessage("登录失败");
						builder.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}

						});
						builder.show();
					}
					// Skips the catch path; JSON parse errors and missing keys are only logged.
					return;

				} catch (Exception e) {
					Log.i("error", e.toString());
				}

			}

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

		});

	}
    
    @Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
    
	/**
	 * Resets updata to 0 before starting the next screen, so repeated calls after one navigation
	 * do nothing.
	 */
	void check() {

		if (updata == -1) {
			updata = 0;
			if (!isResponse) {
				Log.d("111", "11111qqqq");
				Intent it = new Intent(this, MainActivity.class);
				startActivity(it);
				finish();
			} else {
				Log.d("2222", "22222qqqqq");
				Intent it = new Intent(this, AdActivity.class);
				startActivity(it);
				finish();
			}

		}

	}

	/**
	 * The callback leaves updata at 0 when the parsed list is empty, which keeps the polling
	 * thread showing error dialogs; a failed request does the same.
	 */
	void getVersion() {
		jx.version("2", new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				Log.e("response", arg0);
				VersionInfo.importData(arg0, mVersionInfo);
				if (mVersionInfo.size() > 0) {
					int result = 0;
					try {
						// If getVersionName throws, result stays 0 and the app goes on as if no
						// update exists.
						result = Utils.versionCompare(mVersionInfo.get(0)
								.getVersion(), "v" + getVersionName());
						Log.d(mVersionInfo.get(0).getVersion(), "v"
								+ getVersionName());
						Log.d(result + "", "999999");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// A positive result leads to the update path; zero and negative both set
					// updata to -1 and continue.
					if (result > 0) {
						updata = 1;

						// A server minimum above the installed versionCode gives a dialog with
						// only "是", so the user cannot skip that update.
						if (mVersionInfo.get(0).getMinVersion() > getVersionCode(WelcomeActivity.this)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									WelcomeActivity.this);
							builder.setTitle("更新");
							builder.setMessage("是否更新！");
							builder.setPositiveButton("是",
									new OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											downLoadApk();
										}

									});
							builder.show();
						} else {

							// Time.month runs from 0 to 11; it is only compared with the stored
							// month, so the base does not matter.
							Time t = new Time();
							t.setToNow();
							int year = t.year;
							int month = t.month;
							int day = t.monthDay;
							SharedPreferences sp = getSharedPreferences("SP",MODE_PRIVATE);
							// Defaults year 1, month 0, day 1 make the first check prompt, since
							// any current date compares as later.
							int getYear = sp.getInt("year", 1);
							int getMonth = sp.getInt("month", 0);
							int getDay = sp.getInt("day", 1);
							Log.e("year", year + "");
							Log.e("month", month + "");
							Log.e("day", day + "");
							// The optional prompt shows at most once per calendar day: stored day
							// 10 against today 11 in the same month gives -1 and prompts, while
							// the same day gives 0 and continues.
							if (compare(getYear, getMonth, getDay, year, month,
									day) == -1) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										WelcomeActivity.this);
								builder.setTitle("更新");
								builder.setMessage("检测到新版本，是否更新？");
								builder.setNegativeButton("否",
										new OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												updata = -1;
												check();
											}

										});
								builder.setPositiveButton("是",
										new OnClickListener() {

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												downLoadApk();
											}

										});
								builder.show();

								// Stores today only after the dialog is shown, so the next launch
								// on the same day skips the prompt.
								Editor editor = sp.edit();
								editor.putInt("year", year);
								editor.putInt("month", month);
								editor.putInt("day", day);
								editor.commit();
							} else {
								updata = -1;
								return;
							}
						}
					} else if (result < 0) {
						updata = -1;
						return;
					} else {
						updata = -1;
						return;
					}
				}

			}

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}

		});
	}

	/**
	 * Returns -1 when the first date is earlier, 0 when equal and 1 when later; the empty branches
	 * fall through to the final return 1, so (1,0,5) against (1,0,3) gives 1.
	 */
	int compare(int year1, int month1, int day1, int year2, int month2, int day2) {
		if (year1 > year2) {

		} else if (year1 < year2) {
			return -1;
		} else if (year1 == year2) {
			if (month1 > month2) {

			} else if (month1 < month2) {
				return -1;

			} else if (month1 == month2) {
				if (day1 > day2) {

				} else if (day1 < day2) {
					return -1;
				} else {
					return 0;
				}
			}

		}
		return 1;
	}

	/**
	 * Returns null when external storage is not mounted; network and file errors are thrown to the
	 * caller.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The progress maximum comes from the Content-Length header, so a server that omits it
			// gives no real maximum.
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// Always writes weejx.apk in the external storage root, replacing any earlier
			// download.
			File file = new File(Environment.getExternalStorageDirectory(),
					"weejx.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}

	/**
	 * With no SD card the dialog's button finishes this activity; otherwise the download runs on a
	 * new thread while the progress dialog stays up.
	 */
	protected void downLoadApk() {
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {

			AlertDialog.Builder builder = new AlertDialog.Builder(
					WelcomeActivity.this);
			builder.setTitle("错误");
			builder.setMessage("sd卡不存在！");
			builder.setPositiveButton("退出应用", new OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}

			});
			builder.show();

		} else {// 如果sd卡存在
			final ProgressDialog pd; // 进度条对话框
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在下载更新");

			pd.show();
			new Thread() {
				@Override
				public void run() {
					try {
						// Uses the first VersionInfo entry, the same one getVersion compared.
						File file = getFileFromServer(mVersionInfo.get(0)
								.getUrl(), pd);
						// Waits 3 s after the download before the install attempt.
						sleep(3000);
						installApk(file);
						pd.dismiss(); // 结束掉进度条对话框
						finish();
					} catch (Exception e) {
						pd.dismiss();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(WelcomeActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * Copies the bundled icon asset to the cache path only when no file is there yet; existence is
	 * checked on the fixed path while the copy writes to tarUrl, which onCreate sets to that same
	 * path.
	 */
	public void ioImage(String tarUrl) {
		File myPath = new File("/sdcard/weejx/Cache/img");
		if (!myPath.exists()) {
			myPath.mkdirs();
		}
		File myCaptureFile = new File("/sdcard/weejx/Cache/img",
				"weejxshow.png");
		boolean exists = myCaptureFile.exists();
		try {
			if (!exists) {

				InputStream finput = getAssets().open("icon_87x87.png");
				FileOutputStream foutput = new FileOutputStream(new File(tarUrl));
				BufferedOutputStream bos = new BufferedOutputStream(foutput);
				int b;
				// Both loops write one byte per read; together they copy the asset until read
				// returns -1.
				while (finput.available() >= 1024) {

					b = finput.read();
					bos.write(b);

				}
				while ((b = finput.read()) != -1) {
					bos.write(b);
				}
				finput.close();
				bos.close();
				foutput.close();
			}
			return;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 安装一个新的apk文件
	 */
	protected void installApk(File file) {
		// A download from another package or signer, or a null file, is deleted and never shown to
		// the installer.
		if (!hasSameSignature(file)) {
			if (file != null) {
				file.delete();
			}
			return;
		}
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Needs a readable file whose package name equals this app's and whose signature list is
	 * non-empty.
	 */
	private boolean hasSameSignature(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays in order, so the count and each
			// Signature must match.
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns 0 when the package lookup fails, so any server minimum above 0 then forces the
	 * update.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {

			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取当前程序的版本名
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// getVersion prefixes this with "v" before comparing it with the server version string.
		String version = packInfo.versionName;
		return version;
	}
	/**
	 * 获取极光推送设备唯一标识
	 */
	private String getPushAlias(){
		
		// Returns null when no MAC address is available; otherwise colons become underscores, so
		// "aa:bb:cc" gives "aa_bb_cc".
		String macaddress = Utils.getMacAddress(this);
		if(macaddress==null){
			return null;
		}
		Log.d("macaddress",macaddress.replace(':', '_'));
	    return macaddress.replace(':', '_');
	}
}
