/*
 * A small dialog with two actions on a message. "Reply" swaps this dialog for a GenTieDialog.
 * "Copy" puts MyConfig.copy on the clipboard, closes the dialog and confirms with an alert. The
 * mode chosen at construction only selects which of two layouts is shown; both layouts must
 * contain the reply and copy views.
 */
package com.melnefen.weejx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.bean.MyConfig;

public class CopyDialog extends Dialog {

	/**
	 * Mode 0 selects dialog_copy and mode 1 selects dialog_copyup; any other value sets no layout.
	 */
	public CopyDialog(Context context, int mode) {
		super(context, R.style.Translucent_NoTitle);
		this.context=context;
		this.mode=mode;
	}

	int mode=0;
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if(mode==0)
		setContentView(R.layout.dialog_copy);
		else if(mode==1)
			setContentView(R.layout.dialog_copyup);
		TextView reply=(TextView) findViewById(R.id.reply);
		reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Built on the caller's context rather than this dialog, because this dialog is
				// dismissed right after.
				GenTieDialog genTieDialog=new GenTieDialog(context);
				genTieDialog.show();
				CopyDialog.this.dismiss();
				
			}
		});
		TextView copy=(TextView) findViewById(R.id.copy);
		copy.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				int currentapiVersion = Build.VERSION.SDK_INT; 
				Log.e("Version",currentapiVersion+"");
				// From API 11 the android.content ClipboardManager is used; older devices get the
				// android.text class, and both take plain text.
				if(currentapiVersion>=Build.VERSION_CODES.HONEYCOMB)
				{
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(MyConfig.copy);
				}
				else
				{
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);	    
					cmb.setText(MyConfig.copy);
				}
				CopyDialog.this.dismiss();
				// The confirmation alert uses the caller's context, since this dialog is already
				// dismissed.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);  
		    	builder.setTitle("提示");
				builder.setMessage("复制成功");
				builder.setPositiveButton("返回",
						   new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int which) {
					  }
					});
					builder.show();
				
			}
		});
	}
	
}
