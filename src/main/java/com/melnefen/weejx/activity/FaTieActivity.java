/*
 * A form for writing a new post: a section spinner, a type spinner that depends on the section, a
 * subject, a message, and up to five photo slots. Photos live in the shared MyConfig.photoBitmap
 * list. onActivityResult appends to it, onResume draws it into the slots, and it is cleared on
 * back, on a successful post and on destroy. Submitting needs MyConfig.uid > 0, or else
 * LoginActivity opens. After checking that subject and message are not empty, the form sends
 * everything through threadposttid, with the photos encoded by EncryptUtil.BitmapToString.
 */
package com.melnefen.weejx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Response;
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

public class FaTieActivity extends BasesActivity {
	SelectPicPopupWindow menuWindow;
	/**
	 * Both IDs are set only by the spinner listeners and are sent as they stand, empty if nothing
	 * was selected.
	 */
	String fid="";
	String typeid="";
	ImageButton add[];
	/**
	 * Holds the status from the last post response; a value above 0 means accepted.
	 */
	int status=0;
	LoadDialog loadDialog;
	/**
	 * The adapter is built over this very list, so appending names to it later plus
	 * notifyDataSetChanged updates the spinner in place.
	 */
	List<String> sectionName;
	ArrayAdapter<String> sectionAdapter;
	JxlifeAPI jx;
	List<TypeInfo> types;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fatie);
		sectionName=SectionInfo.FindSection(MyConfig.mSectionInfo);
		sectionAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sectionName);
		   Spinner chooseSection=(Spinner) this.findViewById(R.id.chooseSection);
		   chooseSection.setAdapter(sectionAdapter);
		   // The spinner starts on the section whose fid equals MyConfig.fid, mapped to its
		   // position.
		   chooseSection.setSelection(SectionInfo.Fid2Position(MyConfig.fid,MyConfig.mSectionInfo));
		   chooseSection.setOnItemSelectedListener(new MyOnItemSelectedListener());
		   chooseSection.setPrompt("选择板块");
		   jx=new JxlifeAPI(this);
		   loadDialog=new LoadDialog(this);
		   // Sections are fetched here only when the shared list is still empty. The list is
		   // cleared, refilled, and the names are appended to the spinner.
		   if(MyConfig.mSectionInfo.size()==0)
		{
			loadDialog.show();
			jx.allfid(new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				loadDialog.dismiss();
				MyConfig.mSectionInfo.clear();
				SectionInfo.importData(response, MyConfig.mSectionInfo);
				sectionName.addAll(SectionInfo.FindSection(MyConfig.mSectionInfo));
				sectionAdapter.notifyDataSetChanged();
			}
			
		} , new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				loadDialog.dismiss();
				Toast.makeText(FaTieActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
		}
		
		menuWindow=new SelectPicPopupWindow(this,itemsOnClick);
		Button back=(Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FaTieActivity.this.finish();
				// Clearing the shared photos means the next form opens with empty slots.
				MyConfig.photoBitmap.clear();
			}
		});
		Button fatie=(Button) findViewById(R.id.fatie);
		fatie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.e("debug",MyConfig.username);
				Log.e("debug",MyConfig.uid+"");
				Log.e("debug",MyConfig.fid+"");
				Log.e("debug",typeid+"");
				// A uid above 0 counts as logged in; anything else sends the user to the login
				// screen.
				if(MyConfig.uid>0)
				{
					
					EditText subject =(EditText) findViewById(R.id.subject);
					EditText message =(EditText) findViewById(R.id.message);
					if(subject.getText().toString().equals(""))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(FaTieActivity.this);  
				    	builder.setTitle("错误");
				    	builder.setMessage("请输入标题！");
				    	builder.setPositiveButton("返回",
								   new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, int which) {
							  }
							});
							builder.show();
					}
					else if(message.getText().toString().equals(""))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(FaTieActivity.this);  
				    	builder.setTitle("错误");
				    	builder.setMessage("请输入内容！");
				    	builder.setPositiveButton("返回",
								   new DialogInterface.OnClickListener() {
							  public void onClick(DialogInterface dialog, int which) {
							  }
							});
							builder.show();
					}
					else
					{
						loadDialog.show();
						// Sends the spinner-selected fid, not MyConfig.fid, together with all
						// stored photos encoded as one string.
						jx.threadposttid(subject.getText().toString(), MyConfig.uid+"", MyConfig.username, fid+"", message.getText().toString(), typeid, "2",
								EncryptUtil.BitmapToString(MyConfig.photoBitmap), new Response.Listener<String>(){
							@Override
							public void onResponse(String response) {
								Log.e("tedfsfafdsa",response);
								loadDialog.dismiss();
								try {
									// Wrapping the reply in brackets lets a single JSON object
									// parse as a one-element array. If there are several elements,
									// the last status wins.
									JSONArray jsonArray = new JSONArray('['+response+']');   
									for (int i = 0; i < jsonArray.length(); i++) { 
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										// A non-numeric status throws here. The catch below logs
										// it and shows the post as failed.
										status=Integer.parseInt(jsonObject.getString("status"));
									}
									 AlertDialog.Builder builder = new AlertDialog.Builder(FaTieActivity.this);  
								    	builder.setTitle("发帖");
								    	if(status>0)
											builder.setMessage("发帖成功，请等待审核！");
											else
												builder.setMessage("发帖失败！");
								    	builder.setPositiveButton("返回",
												   new DialogInterface.OnClickListener() {
											  public void onClick(DialogInterface dialog, int which) {
												  // Only an accepted post closes the form and drops
												  // the photos; after a failure, the user keeps the
												  // draft.
												  if(status>0)
												   {
												  FaTieActivity.this.finish();
												  MyConfig.photoBitmap.clear();
												   }
											  }
											});
											builder.show();
								}
								catch(Exception ex)
								{
									Log.i("error",ex.toString());
									AlertDialog.Builder builder = new AlertDialog.Builder(FaTieActivity.this);
									builder.setTitle("发帖");
									builder.setMessage("发帖失败！");
									builder.setPositiveButton("返回", null);
									builder.show();
								}
							}
							
						} , new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								loadDialog.dismiss();
								AlertDialog.Builder builder = new AlertDialog.Builder(FaTieActivity.this);
								builder.setTitle("发帖");
								builder.setMessage("发帖失败！");
								builder.setPositiveButton("返回", null);
								builder.show();
							}
						});
					}
					
				}
				else
				{
					Intent it=new Intent(FaTieActivity.this,LoginActivity.class);
					startActivity(it);
				}
			}
		});
	}
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener{  
		  
        public void onItemSelected(AdapterView<?> parent, View arg1, int pos,  
                long arg3) {  
        	// pos indexes the FindFid and FindType lists directly. This relies on them following
        	// the same order as the FindSection names shown in the spinner.
        	fid=SectionInfo.FindFid(MyConfig.mSectionInfo).get(pos);
        	types=SectionInfo.FindType(MyConfig.mSectionInfo).get(pos);
        	// A new type adapter is set on each section change, so the type spinner re-selects and
        	// typeid is replaced through chooseTypeListener.
        	ArrayAdapter<String> b = new ArrayAdapter<String>(FaTieActivity.this, android.R.layout.simple_spinner_item, SectionInfo.FindTypeName(types));  
        	Spinner chooseType=(Spinner) findViewById(R.id.chooseType);
     	   chooseType.setAdapter(b);
     	   
            chooseType.setOnItemSelectedListener(new chooseTypeListener());
            
        }  
        public  void onNothingSelected(AdapterView<?> arg0) {  
  
        }  
    }
	public class chooseTypeListener implements AdapterView.OnItemSelectedListener{  
		  
        public void onItemSelected(AdapterView<?> parent, View arg1, int pos,  
                long arg3) {  
        	typeid=SectionInfo.FindTypeId(types).get(pos);
            
        }  
        public  void onNothingSelected(AdapterView<?> arg0) {  
  
        }  
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyConfig.photoBitmap.clear();
	}
	/**
	 * Slot i shows photo i, so at most five photos are displayed.
	 */
	int buttonId[]={R.id.add1,R.id.add2,R.id.add3,R.id.add4,R.id.add5};
	@Override
	protected void onResume() {
		super.onResume();
		// The slots are rebuilt on every resume, so photos added in onActivityResult appear on
		// return. All slots are reset to nopic, and only slot 0 stays visible. Each stored photo
		// then fills its slot and reveals the next one. Example: with 2 photos, slots 0 and 1 show
		// them, slot 2 shows nopic, and slots 3 and 4 stay hidden. Any photos past the fifth are
		// not shown.
		add=new ImageButton[buttonId.length];
		View.OnClickListener myButton = new MyOnClickListener();
		for(int i=0;i<buttonId.length;i++)
		{
			add[i] = (ImageButton) this.findViewById(buttonId[i]);
			add[i].setOnClickListener(myButton);
			if(i>=1)
				add[i].setVisibility(View.INVISIBLE);
			add[i].setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.nopic));
			add[i].setScaleType(ImageView.ScaleType.FIT_XY);
		}
		for(int i=0;i<MyConfig.photoBitmap.size();i++)
		{
			if(i<buttonId.length)
			{
			add[i].setImageBitmap(MyConfig.photoBitmap.get(i));
			if(i+1<buttonId.length)
				add[i+1].setVisibility(View.VISIBLE);
			}
		}
	}
	 private View.OnClickListener itemsOnClick = new View.OnClickListener() {

	        public void onClick(View v) {
	            // The popup closes first; then the chosen button decides between camera and
	            // gallery.
	            menuWindow.dismiss();
	            switch (v.getId()) {
	                case R.id.btn_take_photo:
	                	getPicFromCapture();
	                    break;
	                case R.id.btn_pick_photo:
	                	getPicFromContent();
	                    break;
	                default:
	                    break;
	            }
	        }
	    };
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        super.onActivityResult(requestCode, resultCode, data);  
      
        // Cancelled or failed results are ignored, so no photo is added.
        if (resultCode == RESULT_OK)  
        {  
            switch (requestCode)  
            {  
            // 取得裁剪后的图片  
            case 1:  
                	 // The result's "data" extra is read as a Bitmap and appended; it appears in a
                	 // slot at the next onResume.
                	 Bundle extras = data.getExtras();
					    Bitmap  bitmap = (Bitmap) extras.get("data");
					    MyConfig.photoBitmap.add(bitmap);
            break;  
            // 如果是调用相机拍照时  
            case 0:  
            	 Log.i("gp","照相机回来了吗");
                // The camera result is not stored directly; the file at mCurrentPhotoFile is
                // passed to doCropPhoto.
                doCropPhoto(mCurrentPhotoFile);  
            break;  
            default:  
            break;  
            }  
        }  
    } 
	
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			for(int i=0;i<buttonId.length;i++)
			{
				if(v.getId()==buttonId[i])
				{
					// A slot that holds a photo opens ViewActivity on that photo, passing viewMode
					// 0 and its index through MyConfig. An empty slot opens the camera/gallery
					// popup at the bottom of the screen.
					if(i<MyConfig.photoBitmap.size())
					{
						MyConfig.viewMode=0;
						MyConfig.photoId=i;
						Intent it=new Intent(FaTieActivity.this,ViewActivity.class);
						startActivity(it);
					}
					else
					{
						menuWindow.showAtLocation(FaTieActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			}
		}
	}
}
