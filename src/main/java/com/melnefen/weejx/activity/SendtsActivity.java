/*
 * Builds and submits a post form made of text fields, five pickers and up to five photo slots. The
 * pickers are industry, area, question type, department and leader. Each picker's result arrives
 * in onActivityResult, which stores the chosen id in a String field and shows the chosen name on
 * its button. The submit handler checks the required fields in order, then passes everything to
 * JxlifeAPI.sendts, with the photos encoded by EncryptUtil.BitmapToString. Photos live in the
 * shared MyConfig.photoBitmap list: camera and album results append to it, ViewActivity deletes
 * from it, onResume redraws it into the slots, and back, a successful post and onDestroy clear it.
 */
package com.melnefen.weejx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.melnefen.weejx.R;
import com.melnefen.weejx.base.BasesActivity;
import com.melnefen.weejx.bean.MyConfig;
import com.melnefen.weejx.bean.SectionInfo;
import com.melnefen.weejx.bean.TypeInfo;
import com.melnefen.weejx.net.JxlifeAPI;
import com.melnefen.weejx.utils.EncryptUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendtsActivity extends  BasesActivity {
	/**
	 * Request codes for the five pickers, each distinct so onActivityResult can route a result to
	 * the right button and id field.
	 */
	private static final int business_WITH_DATA = 101;  
	private static final int citys_WITH_DATA = 103;  
	private static final int questionType_WITH_DATA = 102;  
	private static final int department_WITH_DATA = 104;  
	private static final int leader_WITH_DATA = 105;  
	 //获取按钮
    ImageButton [] add;
    
    
    // 关于照片的内容
    SelectPicPopupWindow menuWindow; // 自定义的弹出框类
    
    Button department ; // 部门
    Button citys;
    Button questionType;
    Button business;
    Button leader;
	 
    /**
     * Types of the section chosen in the first spinner; chooseTypeListener indexes this list by
     * position, so it must be set before the second spinner reports a selection.
     */
    List<TypeInfo> types;
	String fid="";
	String typeid="";
	JxlifeAPI jx; // 发帖
	LoadDialog loadDialog; // 显示加载图标
	
	int status =0;
	/**
	 * Slot order for the photo buttons: a slot's photo index is its position in this array, both
	 * in onResume and in MyOnClickListener.
	 */
	int [] buttonId = {R.id.add1,R.id.add2,R.id.add3,R.id.add4,R.id.add5};
	
	
	/**
	 * Dismisses the photo popup first, then starts a capture or an album pick, whose results
	 * return to onActivityResult as CAMERA_WITH_DATA or PHOTO_PICKED_WITH_DATA.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				getPicFromCapture();
				break;
			case R.id.btn_pick_photo:
				// 从相册中选择
				getPicFromContent();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Selected ids, where empty means not chosen. Industry, area and question type must be
	 * non-empty to submit, while department and leader may stay empty and are then sent as empty
	 * strings.
	 */
	String departmentid = "";
	String industryid = "";
	String arearid = "";
	String leaderid = "";
	String questionTypeid = "";
	Button leaderclean;
	Button departmentclean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendts);
		
		leaderclean = (Button) findViewById(R.id.leaderclean);
		departmentclean = (Button) findViewById(R.id.departmentclean);
		
		
		// Resets the leader choice to the grey placeholder and empties both the local id and
		// MyConfig.leaderId, the value onResume copies into leaderid.
		leaderclean.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				leaderclean.setVisibility(View.INVISIBLE);
				leader.setText("领导");
				leader.setTextColor(Color.argb(255, 168, 168, 168));
				leaderid = "";
				MyConfig.leaderId = "";
			}
		});
		// Same reset for department, which has no MyConfig counterpart, so only the field is
		// emptied.
		departmentclean.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				departmentclean.setVisibility(View.INVISIBLE);
				department.setText("部门");
				department.setTextColor(Color.argb(255, 168, 168, 168));
				departmentid = "";
			}
		});
		
		jx = new JxlifeAPI(this);
		loadDialog = new LoadDialog(this);
		
		// Cleared here so onResume, which runs right after onCreate, shows the leader placeholder
		// rather than any name left in MyConfig.
		MyConfig.leaderName = "";
		
		menuWindow = new SelectPicPopupWindow(SendtsActivity.this, itemsOnClick); // 初始化
		// 返回
		Button back = (Button) findViewById(R.id.back);
		// The photo list is held in MyConfig rather than in this activity, so leaving without
		// posting must empty it or the photos would reappear on the next form.
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				SendtsActivity.this.finish();
				MyConfig.photoBitmap.clear(); // 清空照片
			}
		});

		// The kind extra and the request code go together; the result for each list picker is read
		// back as "name" and "id" string extras in onActivityResult.
		business = (Button) findViewById(R.id.business);
		business.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent it = new Intent(SendtsActivity.this ,ListActivity.class);
				it.putExtra("kind", "business");
				startActivityForResult(it, business_WITH_DATA);  
				
			}
		});

		citys = (Button) findViewById(R.id.citys);
		citys.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent it = new Intent(SendtsActivity.this ,ListActivity.class);
				it.putExtra("kind", "citys");
				startActivityForResult(it, citys_WITH_DATA); 
				
			}
		});

		questionType = (Button) findViewById(R.id.questionType);
		questionType.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent it = new Intent(SendtsActivity.this ,ListActivity.class);
				it.putExtra("kind", "questionType");
				startActivityForResult(it, questionType_WITH_DATA); 
				
			}
		});
		
		department = (Button) findViewById(R.id.department);
		department.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent it = new Intent(SendtsActivity.this ,ListActivity.class);
				it.putExtra("kind", "department");
				startActivityForResult(it, department_WITH_DATA); 
				
			}
		});
		
		// Leader uses LeaderWenZhengActivity instead of ListActivity; its choice can arrive either
		// as a result with name and id, or through MyConfig.leaderName and leaderId, which
		// onResume reads.
		leader = (Button) findViewById(R.id.leader);
		leader.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent it = new Intent(SendtsActivity.this ,LeaderWenZhengActivity.class);
				it.putExtra("kind", "leader");
				startActivityForResult(it, leader_WITH_DATA); 
				
			}
		});
		


		// 提交发帖
		Button fatie = (Button) findViewById(R.id.fatie);
		fatie.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				// 获取控件
				EditText nickname = (EditText) findViewById(R.id.nickname); // 网上昵称
				EditText name = (EditText) findViewById(R.id.name); // 姓名
				EditText tel = (EditText) findViewById(R.id.tel); // 电话
				EditText qq = (EditText) findViewById(R.id.qq); // qq
				EditText email = (EditText) findViewById(R.id.email); // 邮箱
				EditText title = (EditText) findViewById(R.id.title); // 标题
				EditText content = (EditText) findViewById(R.id.content); // 内容

				// Checks run in this order and stop at the first failure, showing one error
				// dialog; qq, email, department and leader are not checked and may be sent empty.
				// Texts are compared to "" without trimming, so a field holding only spaces
				// passes.
				if (nickname.getText().toString().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SendtsActivity.this);
					builder.setTitle("错误");
					builder.setMessage("请输入网上昵称！");
					builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();

				} else if (name.getText().toString().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SendtsActivity.this);
					builder.setTitle("错误");
					builder.setMessage("请输入真实姓名！");
					builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				} else if (tel.getText().toString().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SendtsActivity.this);
					builder.setTitle("错误");
					builder.setMessage("请输入联系电话！");
					builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				} 
				else if (industryid.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SendtsActivity.this);
					builder.setTitle("错误");
					builder.setMessage("请选择行业分类！");
					builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				}
				else if (questionTypeid.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SendtsActivity.this);
					builder.setTitle("错误");
					builder.setMessage("请选择问题类型！");
					builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				}
				else if (arearid.equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SendtsActivity.this);
					builder.setTitle("错误");
					builder.setMessage("请选择所在区域！");
					builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				} 
				else if (title.getText().toString().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SendtsActivity.this);
					builder.setTitle("错误");
					builder.setMessage("请输入问题标题！");
					builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				} 
				else if (content.getText().toString().equals("")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SendtsActivity.this);
					builder.setTitle("错误");
					builder.setMessage("请输入问题内容！");
					builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				} 
				else {
					// The loading dialog is dismissed on both the success and the error path. A
					// network error shows "发帖失败！".
					loadDialog.show();
					// sendts takes its arguments by position: the question type id, then the
					// department, industry, area and leader ids, then title and content, and
					// finally all photos encoded into one string.
					jx.sendts(nickname.getText().toString(), name.getText().toString(), tel.getText().toString(), qq.getText().toString(), email.getText().toString(),questionTypeid, departmentid,industryid,arearid,leaderid,
							title.getText().toString(),
									content.getText().toString(), EncryptUtil.BitmapToString(MyConfig.photoBitmap), new Listener<String>() {

										public void onResponse(String response) { 
											// 关闭进度框
											Log.e("tedfsfafdsa", response);
											loadDialog.dismiss();

											// 解析返回值
											try {

												// Wrapping the body in brackets lets a single JSON
												// object parse as a one-element array; if several
												// objects came back, the last status and last error
												// seen would win.
												JSONArray jsonArray = new JSONArray("[" + response + "]");
												String error = "";

												for (int i = 0; i < jsonArray.length(); i++) {
													JSONObject jsonObject = jsonArray.getJSONObject(i);
													// status is a field, not a local, because the dialog
													// button listener below reads it after this callback
													// has returned. A non-numeric status throws; the
													// catch logs it and shows "发帖失败！".
													status = Integer.parseInt(jsonObject.getString("status"));
													if (jsonObject.has("error")) {
														// The error text is passed through
														// EncryptUtil.decryptBASE64 and appended to the
														// failure message.
														error = EncryptUtil.decryptBASE64(jsonObject.getString("error"));
													}
												}

												// 弹出结果
												AlertDialog.Builder builder = new AlertDialog.Builder(SendtsActivity.this);
												builder.setTitle("发帖");
												// Only status 1 counts as success; for example,
												// status 0 or 2 shows 发帖失败！ followed by the decoded
												// error, if any.
												if (status == 1) {
													builder.setMessage("发帖成功，请等待审核！");
												} else {
													builder.setMessage("发帖失败！" + error);
												}
												builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														// On success, pressing 返回 closes the form and
														// empties the photo list; on failure the dialog just
														// closes, so the user can edit the form and send
														// again.
														if (status == 1) {
															SendtsActivity.this.finish();
															MyConfig.photoBitmap.clear(); // 清空照片
														}
													}
												});
												builder.show();

											} catch (Exception e) {

												Log.i("error", e.toString());
												AlertDialog.Builder builder = new AlertDialog.Builder(SendtsActivity.this);
												builder.setTitle("发帖");
												builder.setMessage("发帖失败！");
												builder.setPositiveButton("返回", null);
												builder.show();
											}

										}
									}, new ErrorListener() {

										public void onErrorResponse(VolleyError arg0) {
											// 关闭进度框
											loadDialog.dismiss();
											AlertDialog.Builder builder = new AlertDialog.Builder(SendtsActivity.this);
											builder.setTitle("发帖");
											builder.setMessage("发帖失败！");
											builder.setPositiveButton("返回", null);
											builder.show();
										}
									});
				}

			}
		});

		
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared photo list whenever the activity is destroyed, so a later form starts
		// without these photos.
		MyConfig.photoBitmap.clear();
	}



	@Override
	protected void onResume() {
		super.onResume();
		
		// Picks up a leader chosen through MyConfig: the name alone decides whether anything
		// happens, and the id is copied only in that case.
		if(!MyConfig.leaderName.equals("")){
			leader.setText(MyConfig.leaderName);
			leader.setTextColor(Color.BLACK);
			leaderid = MyConfig.leaderId;
			leaderclean.setVisibility(View.VISIBLE);
		}
		
		//添加监听器
		add = new ImageButton[buttonId.length];
		OnClickListener myButton = new MyOnClickListener();
		for(int i =0;i<buttonId.length;i++){
			add[i] = ((ImageButton) findViewById(buttonId[i]));
			add[i].setOnClickListener(myButton);
			if (i>=1) {
				add[i].setVisibility(View.INVISIBLE);
			}
			 add[i].setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.nopic));
			 add[i].setScaleType(ScaleType.FIT_XY);
		}
		
		
		//显示bitmap
		for(int i=0;i<MyConfig.photoBitmap.size();i++){
			if(i<buttonId.length)
			{
				add[i].setImageBitmap(MyConfig.photoBitmap.get(i));
				if((i+1)<buttonId.length)
				{
					add[i+1].setVisibility(View.VISIBLE);
				}
			}
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previous choice and button text unchanged.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			// Hands the captured file, mCurrentPhotoFile, to doCropPhoto rather than adding
			// anything to the photo list here.
			case CAMERA_WITH_DATA: { // 照相机程序返回的
				Log.i("gp", "照相机回来了吗");
				doCropPhoto(mCurrentPhotoFile); // 裁剪图片
				break;
			}

			// The Bitmap in the "data" extra is appended to the list and no button is touched
			// here, because onResume, which Android calls after onActivityResult, redraws all
			// slots from the list.
			case PHOTO_PICKED_WITH_DATA: {
				Bundle extras = data.getExtras();
				Bitmap picmap = (Bitmap) extras.get("data");
				MyConfig.photoBitmap.add(picmap); // 直接存储到list
				break;
			}

			case business_WITH_DATA:  
				
				business.setText(data.getStringExtra("name"));
				business.setTextColor(Color.BLACK);
				industryid = data.getStringExtra("id");
				
				
				break;  
			

			case questionType_WITH_DATA: 
				// The question type comes back as an index into MyConfig.questionType rather than
				// as a name and id, and the id sent is the index plus one, e.g. index 0 becomes
				// "1". A missing extra gives -1, and any out-of-range index is ignored, leaving
				// the field unset.
				int id = data.getIntExtra("id",-1);
				if(id >=0 && id< MyConfig.questionType.length)
				{
					questionType.setText(MyConfig.questionType[id]);
					questionType.setTextColor(Color.BLACK);
					questionTypeid = ""+ (id+1);
				}
				
				
				break;  
			
			case citys_WITH_DATA: 
				citys.setText(data.getStringExtra("name"));
				citys.setTextColor(Color.BLACK);
				arearid = data.getStringExtra("id");
				
				break;  
			
			case department_WITH_DATA: 
				department.setText(data.getStringExtra("name"));
				department.setTextColor(Color.BLACK);
				departmentid = data.getStringExtra("id");
				
				departmentclean.setVisibility(View.VISIBLE);
			
				
				break; 
			case leader_WITH_DATA: 
				leader.setText(data.getStringExtra("name"));
				leader.setTextColor(Color.BLACK);
				leaderid = data.getStringExtra("id");
				
				leaderclean.setVisibility(View.VISIBLE);
				
				
				
				break; 

			}
		}
	}
	
	// 点击事件
	class MyOnClickListener implements OnClickListener {

		/**
		 * Finds the tapped slot by its position in buttonId. A slot that already holds a photo
		 * opens ViewActivity in mode 0 with photoId set to that index, where the photo can be
		 * deleted; any other slot opens the photo source popup and hides the soft keyboard.
		 */
		public void onClick(View v) {
			//判断是哪个按钮
			for(int i=0;i<buttonId.length;i++){
				if(v.getId() == buttonId[i]){
					// 查看已有照片
					if(i < MyConfig.photoBitmap.size() ){
						MyConfig.viewMode = 0;
						MyConfig.photoId = i;
						Intent it = new Intent(SendtsActivity.this,ViewActivity.class);
						startActivity(it);
					}
					// 弹出选择照片的菜单
					else{
						//显示菜单并让软键盘消失
						menuWindow.showAtLocation(SendtsActivity.this.findViewById(R.id.main), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
						((InputMethodManager) SendtsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(SendtsActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
						
						
				}
			  }
			}
		}
	}
	

	

	public class MyOnItemSelectedListener implements OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View arg1, int pos,
				long arg3) 
		{ 
			// pos indexes parallel lists built from MyConfig.mSectionInfo, giving the section's
			// fid and its list of types. The chooseType spinner is then refilled with those types'
			// names and given chooseTypeListener, so its positions line up with types.
			fid = SectionInfo.FindFid(MyConfig.mSectionInfo).get(pos); 
			types = SectionInfo.FindType(MyConfig.mSectionInfo).get(pos);
			
			//第二个下拉列表生成
			@SuppressWarnings("rawtypes")
			final ArrayAdapter b = new ArrayAdapter(SendtsActivity.this, 
        			android.R.layout.simple_spinner_item, SectionInfo.FindTypeName(types));
			Spinner chooseType = (Spinner) findViewById(R.id.chooseType);
			chooseType.setAdapter(b);
			chooseType.setOnItemSelectedListener(new chooseTypeListener());
		}  	 
		public void onNothingSelected(AdapterView<?> arg0) {}  
	}; 


	public class chooseTypeListener implements OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View arg1, int pos,
				long arg3) 
		{ 
			// Maps the second spinner's position to a type id through the types list saved by
			// MyOnItemSelectedListener; both the names and the ids come from that same list, so
			// positions match.
			typeid = SectionInfo.FindTypeId(types).get(pos); 
		}  	 
		public void onNothingSelected(AdapterView<?> arg0) {}  
	}; 
}
