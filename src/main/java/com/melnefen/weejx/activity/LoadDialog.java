/*
 * A title-less loading dialog that screens show while a request runs. Its cancel button, or a wait
 * of about a minute while it is showing, dismisses it, cancels pending Volley requests through
 * MyVolley.cancel and then calls the optional OnMyCancelListener. A Timer thread ticks every
 * second and posts to a Handler, which counts the seconds in i on the thread that created the
 * dialog. This setup happens in onCreate, which Dialog runs the first time the dialog is shown.
 */
package com.melnefen.weejx.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.melnefen.weejx.R;
import com.melnefen.weejx.adapter.ReplyAdapter;
import com.melnefen.weejx.utils.MyVolley;

import java.util.Timer;
import java.util.TimerTask;

public class LoadDialog extends Dialog {
    EditText message;
    ReplyAdapter adapter;
    OnMyCancelListener onMyCancelListener = null;
    /**
     * Seconds counted while the dialog is showing; reset to 0 when it is hidden or the timeout
     * fires.
     */
    int i = 0;
    Context context;


    public LoadDialog(Context contexts){
        super(contexts);
        context = contexts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.dialog_load);
        // Outside touches are ignored, so only the cancel button or the timeout closes the dialog.
        this.setCanceledOnTouchOutside(false);
        ImageButton cancel = (ImageButton) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                MyVolley.cancel();
                if (onMyCancelListener != null) onMyCancelListener.onCancel();
            }
        });
        //每秒计数，显示超过60秒后自动取消请求
        final int Code = 291;
        // Built inside onCreate, so it posts to the creating thread's looper and i is changed
        // there. Trace: the first 60 ticks raise i from 0 to 60; the 61st tick finds i at 60, so
        // the timeout fires about 60 seconds after showing.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Code) {
                    if(i < 60){
                        i = i + 1;
                    }else{
                        i = 0;
                        dismiss();

                        MyVolley.cancel();
                        if (onMyCancelListener != null) onMyCancelListener.onCancel();
                    }
                }
            }
        };
        Timer timer = new Timer();
        // Runs on the timer's own thread; it only posts a message, leaving all UI work to the
        // handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer ends with the screen that made the dialog.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    timer.cancel();
                } else if(isShowing()) {
                    handler.sendEmptyMessage(Code);
                }else{
                    // Resetting here means each new show starts counting from zero.
                    i = 0;
                }
            }
        }, 0, 1000);
    }

    /**
     * May be left null; both cancel paths check before calling it.
     */
    public void setOnMyCancelListener(OnMyCancelListener listener){
        onMyCancelListener = listener;
    }

    public interface OnMyCancelListener{
        public void onCancel();
    }

}
