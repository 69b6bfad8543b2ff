/*
 * Adapts a reply thread for a ListView: a header row built from the title, author and time strings
 * given to the constructor, then one row per ReplyInfo. getView fills each reply row with up to
 * five attached images read from a JSON map. It also splits the reply text into a quoted part and
 * the remaining body, hiding whichever part is empty. getItemViewType and getViewTypeCount keep
 * the two row layouts in separate recycle pools, so each convertView carries the holder type its
 * branch casts to.
 */
package com.melnefen.weejx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnefen.weejx.R;
import com.melnefen.weejx.bean.ReplyInfo;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.MyVolley;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row 0 is the title row (list_replytitle_item: the thread's title, author and time); row n shows
 * reply n - 1 with list_reply_item.
 */
public class ReplyAdapter extends BaseAdapter{
	String title="",author="",replies="",createdAt="";
    private List<ReplyInfo> info;
    private TitleHolder  titleHolder;
    /**
     * Button ids in slot order; slot i shows the image stored under JSON key i + 1.
     */
    int[] add={R.id.add1,R.id.add2,R.id.add3,R.id.add4,R.id.add5};
    final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private static class ViewHolder{
		TextView author;
		TextView createdAt;
		TextView text;
		TextView twiceReply;
		LinearLayout images;
		ImageButton[] add;
	}
	
	private static class TitleHolder{
		TextView title;
		TextView author;
		TextView createdAt;
	}
	private Context context;
	
	

	public ReplyAdapter(Context context,List<ReplyInfo> info,String title,String author,String replies,String createdAt) {
		this.info = info;
		this.context=context;
		this.title=title;
		this.author=author;
		this.replies=replies;
		this.createdAt=createdAt;
	}

	@Override
	public int getCount() {
		// Header plus one row per reply; an empty list still yields the header row.
		return info.size() + 1;
	}
	@Override
	    public int getItemViewType(int position) {
		if (position ==0 ) {
		    return TYPE_1;
		} else {
		    return TYPE_2;
		}
	    }

	    @Override
	    public int getViewTypeCount() {
		return VIEW_TYPE;
	    }

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
	
		switch (type) {
		case TYPE_1:
			// Casting the tag to TitleHolder holds because views of TYPE_1 are recycled only into
			// position 0.
			if (convertView == null) {
				titleHolder = new TitleHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_replytitle_item, null);
				titleHolder.title = (TextView) convertView.findViewById(R.id.title);
				titleHolder.author = (TextView) convertView.findViewById(R.id.author);
				titleHolder.createdAt = (TextView) convertView.findViewById(R.id.createdAt);
				convertView.setTag(titleHolder);
			} else {
				titleHolder = (TitleHolder) convertView.getTag();
			}
			titleHolder.title.setText(title);
			titleHolder.author.setText(author);
			titleHolder.createdAt.setText(createdAt);
			return convertView;
		default://回复内容、作者和回复时间
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_reply_item, null);
				holder.author = (TextView) convertView.findViewById(R.id.author);
				holder.createdAt = (TextView) convertView.findViewById(R.id.createdAt);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.twiceReply = (TextView) convertView.findViewById(R.id.twiceReply);
				holder.images = (LinearLayout)convertView.findViewById(R.id.images);
				// The holder keeps the buttons in the same order as add, so the image loop can
				// index them directly.
				holder.add = new ImageButton[add.length];
				for (int i = 0; i < add.length; i++) {
					holder.add[i] = (ImageButton) convertView
							.findViewById(add[i]);
					holder.add[i].setScaleType(ImageView.ScaleType.FIT_XY);// 把图片拉伸
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			

	  holder.author.setText(info.get(position - 1).getAuthor());
	  holder.createdAt.setText(info.get(position - 1).getCreatedAt());
	  String text=info.get(position - 1).getText();
	 String twice= EncryptUtil.GetTwiceReply(text);
	 // The string "0" means no images and hides the whole strip; any other value is parsed as a
	 // JSON object.
	 if(info.get(position - 1).getImages().equals("0")){
		 holder.images.setVisibility(View.GONE);
	 }else{
		 Log.e("iamges", info.get(position - 1).getImages());
		 holder.images.setVisibility(View.VISIBLE);
		 try {
			JSONObject jsonObject=new JSONObject(info.get(position - 1).getImages());
				
				// Every slot is first made INVISIBLE to clear state left by a recycled row, then
				// shown only if its key exists; for example, keys "1" and "3" show slots 0 and 2,
				// while the rest keep their layout space.
				for (int i = 0; i < 5; i++) {
					holder.add[i].setVisibility(View.INVISIBLE);
					if (jsonObject.has(((i+1))+"")) {
						holder.add[i].setVisibility(View.VISIBLE);
					
						MyVolley.GetImageButton(context, jsonObject.getString((i+1)+""), holder.add[i]);

						
					}
				}
		} catch (JSONException e) {
			// If parsing fails, the stack trace is printed and the slot loop does not run.
			e.printStackTrace();
		}
		
	 }
	 // The quote is removed by rebuilding it from GetTwiceReply's result wrapped in [quote] tags,
	 // so only that exact text is stripped; cleanImageTag then processes what remains.
	 String replaceText=text.replace("[quote]"+twice+"[/quote]", "");
	 replaceText=EncryptUtil.cleanImageTag(replaceText);
	 // The body and quote views are hidden when their text is empty, so a quote-only or image-only
	 // reply leaves no blank line.
	 if(replaceText.equals("")){
		 holder.text.setVisibility(View.GONE);
	 }else{
		 holder.text.setVisibility(View.VISIBLE);
	 }
	  holder.text.setText(replaceText);
	  holder.twiceReply.setText(twice);
	  if(!twice.equals("")){
		  holder.twiceReply.setVisibility(View.VISIBLE);
	  }else{
		  holder.twiceReply.setVisibility(View.GONE);
	  }
		   
		return convertView;
	}
		
		}


}
