/*
 * Static helpers that Base64-encode and decode UTF-8 strings and bitmaps, turn forum-style markup
 * into HTML or plain text, shorten text and shrink bitmaps. The markup path runs from AddImage
 * into the recursive replaceImage, which swaps each [attach]N[/attach] tag in turn for an img
 * element whose source comes from a parsed attachment list. cleanImageTag instead deletes those
 * tags through the recursive cleanImage. bitmapToBase64 feeds BitmapToString, which wraps each
 * JPEG-encoded image in a JSON object. No state is kept between calls, so they need no order.
 */
package com.melnefen.weejx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行一些数据转换
 */
public class EncryptUtil {

	public static String encryptBASE64(String src) {
		String str = null;
		try {
			if (null == src || src.length() == 0)
				return str;
			  byte[] bys = src.getBytes("UTF-8");
			  
			// Base64.DEFAULT wraps long output into lines and ends it with a newline, so the
			// result can hold line breaks. Null or empty input returns null, not an empty string.
			str = new String(android.util.Base64.encode(bys,0,bys.length,android.util.Base64.DEFAULT),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static String decryptBASE64(String key) {
		String str = null;
		// Unlike encryptBASE64, null, empty and the string "0" all give an empty string here.
		// Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException, which
		// this method does not catch.
		if ("0".equals(key))
			return "";
		if (null == key || key.length() == 0)
			return "";
		 try
		{
		  byte [] decodedata = key.getBytes("UTF-8");
		  decodedata = android.util.Base64.decode(decodedata, 0, decodedata.length,android.util.Base64.DEFAULT);
		  String strtemp = new String(decodedata,"UTF-8");
		  str = strtemp;
		   
	  }
		catch(UnsupportedEncodingException e)
	  {
	   e.printStackTrace();
	  }
		
		return str; 
	}
	public static String Text2Html(String text)
	{
		// Only newlines are converted; characters such as < and & pass through unescaped.
		text=text.replace("\n", "<br>");
		Log.d(text,text+".....");
		return text;
	}
  /**
   * "&amp;" is replaced last, so "&amp;lt;" turns into "&lt;" and is not turned further into "<".
   * Two single quotes collapse into one.
   */
  public static String HTML2Text(String text)
	{
		text=text.replace("<br/>", "\n");
		text=text.replace("<br>", "\n");
		text=text.replace("&gt;", ">");
		text=text.replace("&lt;", "<");
		text=text.replace("&nbsp;", " ");
		text=text.replace("&quot;", "\"");
		text=text.replace("''", "'");
		text=text.replace("&amp;", "&");
		return text;
	}
	public static String GetTwiceReply(String comment)
	{
		String twicereply="";
		//[quote][/quote]
		Pattern pattern = Pattern
				.compile("\\u005Bquote\\u005D(.*)\\u005B/quote\\u005D", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(comment);
		// Greedy .* with DOTALL spans from the first [quote] to the last [/quote], across lines,
		// and every inner tag marker is then removed. For example,
		// "[quote]a[/quote]b[quote]c[/quote]" gives "abc". Without a match the result is an empty
		// string.
		if(matcher.find())
		{
			twicereply	=matcher.group();
			twicereply=twicereply.replace("[quote]", "");
			twicereply=twicereply.replace("[/quote]", "");
		}
      return twicereply;
	}
	
  /**
   * Deletes every [attach]N[/attach] tag, one per recursive cleanImage call, and keeps the rest of
   * the text.
   */
  public static String cleanImageTag(String pre)
  {
	  return cleanImage(pre, 0);
  }
  
	/**
	 * The greedy pattern usually matches the whole list once; str holds the split of the last
	 * match. For example, "[a.jpg,b.jpg]" gives {"a.jpg","b.jpg"}, used in that order; without a
	 * match str is empty and the attach tags stay.
	 */
	public static String AddImage(String pre,String attachement) {
		Pattern imagepattern = Pattern.compile(
					"(\\u005B|,)(.*)(,|\\u005D)", Pattern.DOTALL);
		Matcher imagematcher = imagepattern.matcher(attachement);
		String string0 = null;
	    String[] str = {};
		while (imagematcher.find()) 
		{
				string0 = imagematcher.group().replace("[", "");
				string0 = string0.replace("]", "");
				Log.e("bug0", string0);
				str = string0.split(",");
				Log.d("length", str.length + "");
				for (int i = 0; i < str.length; i++) {
					Log.e("bug", str[i]);
				}
	}
		return replaceImage(pre, str, 0);
}
	/**
	 * Replaces the first attach tag with an img for str[num], then recurses on the result with
	 * num+1, so the k-th tag gets the k-th name. With "x[attach]5[/attach]y[attach]6[/attach]" and
	 * {"a.jpg","b.jpg"}, a.jpg then b.jpg are inserted, and the third call finds no tag and adds
	 * the max-width style to every "<img ". If the names run out first, the remaining tags stay
	 * and no style is added.
	 */
	private static String replaceImage(String pre,String[] str,int num){
		Pattern pattern = Pattern.compile(
				"\\u005Battach\\u005D[0-9]+\\u005B/attach\\u005D", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(pre);
		Log.d("matcher",matcher.toString());
		if (matcher.find()) {
			if(num<str.length)
			{
			String sreplace=matcher.replaceFirst(
					"<pre><img align='center' src="+str[num]+" "+"style='max-width:100%;'/></pre>");
			Log.d("result=",sreplace);
			pre=replaceImage(sreplace, str, num+1);
			return pre;
			}
		}
		else
		if(pre.contains("img"))
		{
			String replace = pre.replaceAll("<img ", "<img style='max-width:100%;' ");
			pre=replace;
			Log.d("replace",replace);
			Log.d("str",pre);
		}
		Log.d("str=",pre);
		return pre;
	}
	
	/**
	 * Applies the styling step that replaceImage uses once no attach tag is left. The "img" check
	 * is a plain substring test, so the replaceAll changes nothing unless "<img " itself is
	 * present.
	 */
	public static String changeImage(String pre)
	{
		if(pre.contains("img"))
		{
			String replace = pre.replaceAll("<img ", "<img style='max-width:100%;' ");
			pre=replace;
			Log.d("replace",replace);
			Log.d("str",pre);
		}
		return pre;
	}
	private static String cleanImage(String pre,int num){
		Pattern pattern = Pattern.compile(
				"\\u005Battach\\u005D[0-9]+\\u005B/attach\\u005D", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(pre);
		if (matcher.find()) {
				String	sreplace = matcher.replaceFirst("");
				pre=cleanImage(sreplace,num+1);
			}
		return pre;
		}
	/**
	 * The result can be up to length+3 characters long: "abcdef" with 4 gives "abcd...". Text
	 * exactly length long is returned unchanged.
	 */
	public static String Summary(String str,int length)
	{
	  String doc=str;
	  if(doc.length()>length)
		  {
		    doc=doc.substring(0, length);
		    doc=doc+"...";
		  }
	  return doc;
	}	

	/**
	 * Waits for layout so the line count is known. The listener removes itself, so it runs once
	 * and setText does not trigger it again. Keeps the first line minus three characters (none of
	 * a shorter one), then appends "...".
	 */
	public static void Summary(final TextView textView) {
		ViewTreeObserver vto = textView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = textView.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
				int count = textView.getLineCount();
				if (count > 1) {
					int lineEnd = textView.getLayout().getLineEnd(0);
					CharSequence ss = textView.getText().subSequence(0,
							Math.max(lineEnd - 3, 0));
					String str = ss + "...";
					textView.setText(str);
				}
			}
		});
	}
	public static Bitmap BitmapScale(int width, Bitmap bitmap)
	  {
	    Log.i("BitmapScalewidth", "" + bitmap.getWidth());
	    Matrix matrix = new Matrix();
	    // Float division keeps the fraction: a width of 300 on a 1200-wide bitmap gives 0.25. A
	    // scale of 1 or more returns the same bitmap object, so images are only shrunk, never
	    // enlarged.
	    float scale= width/(float)bitmap.getWidth();
	    if( scale<1.0)
	     {
	      Log.i("fansuo", "" + scale);
	      matrix.postScale(scale, scale);
	      // the matrix shrinks the whole source bitmap down to the requested width
	      Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	      return scaled;
	    }
	    return bitmap;
	  }

	/**
   * 
   * @return 将Bitmap转换成Base64字符串
   */
  public static String bitmapToBase64(Bitmap bitmap) {
      String result = null;
      ByteArrayOutputStream baos = null;
      try {
          if (bitmap != null) {
              baos = new ByteArrayOutputStream();
              // Quality 100 is the highest JPEG setting, and JPEG keeps no transparency. A null
              // bitmap skips this block and returns null.
              bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
              baos.flush();
              baos.close();
              byte[] bitmapBytes = baos.toByteArray();
              result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
          }
      } catch (IOException e) {
          e.printStackTrace();
      } finally {
          try {
              if (baos != null) {
                  baos.flush();
                  baos.close();
              }
          } catch (IOException e) {
              e.printStackTrace();
          }
      }
      return result;
  }


  /**
   * 
   * @param string
   *            base64编码字符串
   * @return bitmap
   */
  public static Bitmap base64ToBitmap(String string) {
      byte[] bitmapArray;
      // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray returns
      // null when the bytes are not a decodable image.
      bitmapArray = Base64.decode(string, Base64.DEFAULT);
      Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
              bitmapArray.length);
      return bitmap;
  }
  public static List<JSONObject> BitmapToString(List<Bitmap> photoBitmap)
  {
	  List<JSONObject> list=new ArrayList<JSONObject>();
	  for(int i=0;i<photoBitmap.size();i++)
	  {
		  // Each bitmap becomes {"image": Base64 JPEG, "ext": "jpg"}, in input order. A null
		  // bitmap gives a null image value, which JSONObject.put treats as removing the key, so
		  // that object holds only ext.
		  JSONObject jsonobject=new JSONObject();
		  try {
			jsonobject.put("image", bitmapToBase64(photoBitmap.get(i)));
			jsonobject.put("ext", "jpg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		  list.add(jsonobject);
	  }
	  return list;
  }
}
