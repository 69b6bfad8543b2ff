/*
 * Wraps each server call the app makes as a Volley StringRequest that is built, tagged with the
 * shared tag and added to the queue from MyVolley, then left to run. Each call points at one of
 * the base addresses held in the fields. It is either a GET with the arguments in the query
 * string, or a POST whose body is a JSON object passed through EncryptUtil.encryptBASE64 and
 * turned into bytes. Results reach the caller only through the Listener or ErrorListener it
 * supplies. No method returns data or keeps state between calls, and the constructor must run
 * first because it is the only place MyVolley.init is called.
 */
package com.melnefen.weejx.net;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.melnefen.weejx.utils.EncryptUtil;
import com.melnefen.weejx.utils.MyVolley;
import com.melnefen.weejx.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JxlifeAPI {
	/**
	 * Every request built here gets this same tag, so one RequestQueue.cancelAll(tag) cancels all
	 * pending calls from every instance at once. It is public, static and not final, so giving it
	 * a new value affects only requests created afterwards; requests already queued keep the old
	 * tag and are no longer matched by the new one.
	 */
	static public String tag = "tag";
	/**
	 * Methods glue either "&Action&fun=<name>" or a colon-prefixed suffix such as ":version_json"
	 * straight onto this value with no separator, so whatever it ends with is what those suffixes
	 * attach to.
	 */
	String url = "http://forum.example:80/plugin.php?id=sampleplugin";
	/**
	 * Used only by logins; the other calls to the same service go through httpUrl, so moving that
	 * server means editing both fields together.
	 */
	String yuqingurl = "http://203.0.113.10:9085/zyFront/jxtest/";  //舆情
	/**
	 * Ends with "action=", so callers append just the action name; for example
	 * WenZhengUrl+"department" ends in action=department.
	 */
	String WenZhengUrl = "http://ask.example:80/ms/getlist.php?action="; //问政
	/**
	 * Methods append an endpoint name followed by "?" directly, for example "getDoc?orgCode=...",
	 * so this value must keep its trailing slash.
	 */
	String httpUrl= "http://203.0.113.10:9085/zyFront/jxtest/";  //舆情接口
	/**
	 * Ends with "?", so each method appends "action=..." with no separator; Scorethings builds its
	 * own literal address and ignores this field.
	 */
	String weixinUrl ="http://wechat.example:80/wjxjk/jkfunc.php?" ;//兑换接口
	
	
	

	/**
	 * MyVolley.init has to receive the Context before any method calls MyVolley.getRequestQueue,
	 * so an instance must exist before the first request; every method fetches the queue again
	 * rather than caching it.
	 */
	public JxlifeAPI(Context ctx) {
		MyVolley.init(ctx);
	}
	/**
	 * 
	 * @param username 用户账号
	 * @param score 增加的积分
	 * @param app 客户端标识 
	 * @param listener
	 * @param errorListener
	 */
	public void integral(String username,String uid,int score,String app,
			Listener<String> listener, ErrorListener errorListener) {
		// The queue is fetched before the check; a null or empty username or uid makes the method
		// return with nothing queued, so neither listener ever runs and a caller waiting on them
		// gets no signal.
		RequestQueue mQueue=MyVolley.getRequestQueue();
		if (username==null||username.equals("")||
				uid==null||uid.equals("")) {
			return;
		}
		// The values are joined into the query as given, with no encoding, so they must already be
		// query-safe. score is an int: username u1, uid 7, score 5, app 2 produce
		// action=integral&username=u1&uid=7&score=5&app=2 after weixinUrl.
		StringRequest myReq = new StringRequest(Method.GET, weixinUrl+"action=integral" +
				"&username="+username+"&uid="+uid+"&score="+score+"&app="+ app,
				listener, errorListener);
		myReq.setTag(tag);
		mQueue.add(myReq);
	}
	
	/**
	 * 
	 * @param username 用户账号
	 * @param uid 用户uid
	 * @param listener
	 * @param errorListener
	 */
	public void queryAllIntegral(String username,String uid,
			Listener<String> listener, ErrorListener errorListener) {
		// Same guard as integral: a null or empty username or uid ends the call silently, with no
		// callback.
		RequestQueue mQueue=MyVolley.getRequestQueue();
		if (username==null||username.equals("")||
				uid==null||uid.equals("")) {
			return;
		}
		// Only the two identifiers go in the query; the reply arrives at listener as the raw
		// response string, with no parsing done here.
		StringRequest myReq = new StringRequest(Method.GET, weixinUrl+"action=queryAllIntegral" +
				"&username="+username+"&uid="+uid,
				listener, errorListener);
		myReq.setTag(tag);
		mQueue.add(myReq);
	}
	
	/**
	 * Needs no arguments and checks nothing. Its anonymous subclass adds nothing to StringRequest,
	 * so the response is decoded with the charset Volley reads from the response headers, not the
	 * forced UTF-8 of the monitoring calls.
	 */
	public void Scorethings(Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Uses a literal address instead of weixinUrl, so edits to weixinUrl do not reach this
		// call.
		StringRequest myReq = new StringRequest( Method.GET, "http://wechat.example/wjxjk/jkfunc.php?action=scorethings",
				listener, errorListener) {

		};
		myReq.setTag(tag);
		mQueue.add(myReq);
	}
	/**
	 * 
	 * @param username 用户账号
	 * @param uid 用户uid
	 * @param score 兑换的积分
	 * @param realname 收货人姓名
	 * @param number 手机号码
	 * @param listener
	 * @param errorListener
	 */
	public void Present(String username,String uid,String score,String realname,String number,Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// All five arguments are required; any null or empty one returns before a request exists,
		// and no listener is called.
		if(username==null||username.equals("")||
		   uid==null||uid.equals("") ||
		   score==null||score.equals("") ||
		   realname==null||realname.equals("") ||
		   number==null||number.equals("")){
			return ;
		}
		// Only realname goes through Uri.encode, which percent-encodes reserved and non-ASCII
		// characters (a space becomes %20); username, uid, score and number go in raw. Here score
		// is a String, unlike the int taken by integral.
		StringRequest myReq = new StringRequest( Method.GET, weixinUrl+"action=present&username="+username+"&uid="+uid+"&score="+score+"&realname="+Uri.encode(realname)+"&number="+number,
				listener, errorListener);
		myReq.setTag(tag);
		mQueue.add(myReq);
	}
	//登录的接口
	/**
	 * 
	 * @param username 用户账号
	 * @param password 用户密码
	 * @param listener
	 * @param errorListener
	 */
	
	public void logins(String username, String password, Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// A null or empty username or password ends the call before any request is built, with no
		// callback.
		if(username==null||username.equals("")||password==null||password.equals("")){
			return ;
		}
		try {
			// URLEncoder turns the username into UTF-8 form encoding, so "a b" becomes a+b and
			// non-ASCII characters become %XX bytes. The password is replaced by the value
			// Utils.md5 returns for it. Both travel in the GET query, since a GET carries no body.
			StringRequest myReq = new StringRequest( Method.GET, yuqingurl+"login?user="+URLEncoder.encode(username, "UTF-8")+"&password="+Utils.md5(password),
					listener, errorListener){
				// Asks the server for JSON; these headers are produced by this override rather
				// than by the caller.
				@Override
				public Map<String, String> getHeaders() {
					
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type", "application/json; charset=UTF-8");
					return headers;
				}
				// Overrides StringRequest's decoding so the body is always read as UTF-8, whatever
				// charset the response headers declare. HttpHeaderParser.parseCacheHeaders builds
				// the cache entry Volley keeps from those headers. Any exception here is wrapped
				// in a ParseError, which Volley hands to errorListener instead of listener.
				@Override
				protected Response<String> parseNetworkResponse(
						NetworkResponse response) {
					Response<String> parsed;
					  try {
					      String resp = new String(response.data, "UTF-8");
					      parsed = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
					        } catch (UnsupportedEncodingException e) {
					            parsed = Response.error(new ParseError(e));
					        } catch (Exception je) {
					            parsed = Response.error(new ParseError(je));
					      }
					  return parsed;
				}
				
			};
			myReq.setTag(tag);
			mQueue.add(myReq);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	//舆情监控平台列表

	public void getWeiboMonitors(String userCode, Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		
		// userCode is neither checked nor encoded; if it is null, string concatenation writes the
		// text "null" into the query.
		StringRequest myReq = new StringRequest( Method.GET, httpUrl+"getWeiboMonitors?userCode="+userCode,
				listener, errorListener){
			@Override
			public Map<String, String> getHeaders() {
				
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
			// Same forced UTF-8 decoding and ParseError wrapping as in logins, so a mis-declared
			// response charset cannot garble Chinese text in the result.
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				Response<String> parsed;
				  try {
				      String resp = new String(response.data, "UTF-8");
				      parsed = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
				        } catch (UnsupportedEncodingException e) {
				            parsed = Response.error(new ParseError(e));
				        } catch (Exception je) {
				            parsed = Response.error(new ParseError(je));
				      }
				  return parsed;
			}
			
		};
		myReq.setTag(tag);
		mQueue.add(myReq);
	}
	//网站监测平台分类

	public void getWebMonitorCategorys(String userCode, Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		
		// Differs from getWeiboMonitors only in the endpoint name; it uses the same headers, the
		// same UTF-8 decoding and the same unchecked userCode.
		StringRequest myReq = new StringRequest( Method.GET, httpUrl+"getWebMonitorCategorys?userCode="+userCode,
				listener, errorListener){
			@Override
			public Map<String, String> getHeaders() {
				
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				Response<String> parsed;
				  try {
				      String resp = new String(response.data, "UTF-8");
				      parsed = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
				        } catch (UnsupportedEncodingException e) {
				            parsed = Response.error(new ParseError(e));
				        } catch (Exception je) {
				            parsed = Response.error(new ParseError(je));
				      }
				  return parsed;
			}
			
		};
		myReq.setTag(tag);
		mQueue.add(myReq);
		
	}
	//根据网站监测分类获取文章数据信息

	public void getWebMonitorDocInfo(String userCode,String orgCode,String selWebCategoryCode, Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		
		// Always asks for the first page of 20 documents (pageIndex=1, pageDocs=20);
		// getWebMonitorDocInfoPage is the variant that takes a page number.
		StringRequest myReq = new StringRequest( Method.GET, httpUrl+"getWebMonitorDocInfo?userCode="+userCode+"&orgCode="+orgCode+"&selWebCategoryCode="+selWebCategoryCode+"&pageIndex=1&pageDocs=20",
				listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				Response<String> parsed;
				  try {
				      String resp = new String(response.data, "UTF-8");
				      parsed = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
				        } catch (UnsupportedEncodingException e) {
				            parsed = Response.error(new ParseError(e));
				        } catch (Exception je) {
				            parsed = Response.error(new ParseError(je));
				      }
				  return parsed;
			}
			
		};
		Log.d("url", httpUrl+"getWebMonitorDocInfo?userCode="+userCode+"&orgCode="+orgCode+"&selWebCategoryCode="+selWebCategoryCode+"&pageIndex=1&pageDocs=20");
		myReq.setTag(tag);
		mQueue.add(myReq);
		
	}
	//根据网站监测分类获取文章数据信息//翻页

	public void getWebMonitorDocInfoPage(String page,String userCode,String orgCode,String selWebCategoryCode, Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();

		// page is inserted as given, so page "3" sends pageIndex=3&pageDocs=20. The page size of
		// 20 is fixed in this method and in getWebMonitorDocInfo, so changing it means editing
		// both.
		StringRequest myReq = new StringRequest( Method.GET, httpUrl+"getWebMonitorDocInfo?userCode="+userCode+"&orgCode="+orgCode+"&selWebCategoryCode="+selWebCategoryCode+"&pageIndex="+page+"&pageDocs=20",
				listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				Response<String> parsed;
				try {
					String resp = new String(response.data, "UTF-8");
					parsed = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					parsed = Response.error(new ParseError(e));
				} catch (Exception je) {
					parsed = Response.error(new ParseError(je));
				}
				return parsed;
			}

		};
		Log.d("url", httpUrl+"getWebMonitorDocInfo?userCode="+userCode+"&orgCode="+orgCode+"&selWebCategoryCode="+selWebCategoryCode+"&pageIndex=1&pageDocs=20");
		myReq.setTag(tag);
		mQueue.add(myReq);

	}
	//根据舆情监测平台code获取数据信息

	public void getWeiboMonitorDocInfo(String userCode,String orgCode,String selWeiboMonitorCode,String distinct,String sort, Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		
		// distinct and sort are passed through untouched and unencoded; like the web variant, it
		// always requests pageIndex=1 with 20 documents.
		StringRequest myReq = new StringRequest( Method.GET, httpUrl+"getWeiboMonitorDocInfo?userCode="+userCode+"&orgCode="+orgCode+"&selWeiboMonitorCode="+selWeiboMonitorCode+"&distinct="+distinct+"&sort="+sort+"&pageIndex=1&pageDocs=20",
				listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				Response<String> parsed;
				  try {
				      String resp = new String(response.data, "UTF-8");
				      parsed = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
				        } catch (UnsupportedEncodingException e) {
				            parsed = Response.error(new ParseError(e));
				        } catch (Exception je) {
				            parsed = Response.error(new ParseError(je));
				      }
				  return parsed;
			}
			
		};
		Log.d("url", httpUrl+"getWeiboMonitorDocInfo?userCode="+userCode+"&orgCode="+orgCode+"&selWeiboMonitorCode="+selWeiboMonitorCode+"&distinct="+distinct+"&sort="+sort+"&pageIndex=1&pageDocs=20");
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}
	//根据舆情监测平台code获取数据信息//翻页

	public void getWeiboMonitorDocInfoPage(String page,String userCode,String orgCode,String selWeiboMonitorCode,String distinct,String sort, Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();

		// Same as getWeiboMonitorDocInfo except that pageIndex comes from page; for example page
		// "2" with sort "1" ends the query in &sort=1&pageIndex=2&pageDocs=20.
		StringRequest myReq = new StringRequest( Method.GET, httpUrl+"getWeiboMonitorDocInfo?userCode="+userCode+"&orgCode="+orgCode+"&selWeiboMonitorCode="+selWeiboMonitorCode+"&distinct="+distinct+"&sort="+sort+"&pageIndex="+page+"&pageDocs=20",
				listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				Response<String> parsed;
				try {
					String resp = new String(response.data, "UTF-8");
					parsed = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					parsed = Response.error(new ParseError(e));
				} catch (Exception je) {
					parsed = Response.error(new ParseError(je));
				}
				return parsed;
			}

		};
		Log.d("url", httpUrl+"getWeiboMonitorDocInfo?userCode="+userCode+"&orgCode="+orgCode+"&selWeiboMonitorCode="+selWeiboMonitorCode+"&distinct="+distinct+"&sort="+sort+"&pageIndex="+page+"&pageDocs=20");
		myReq.setTag(tag);
		mQueue.add(myReq);
	}
	//根据文章id获取文章详细信息
	public void getDoc(String id,String orgCode,String userCode, Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// The query order (orgCode, userCode, docId) differs from the argument order (id, orgCode,
		// userCode). All three are Strings, so passing them in the wrong order still compiles and
		// silently sends the wrong values.
		StringRequest myReq = new StringRequest( Method.GET, httpUrl+"getDoc?orgCode="+orgCode+"&userCode="+userCode+"&docId="+id,
				listener, errorListener){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
			@Override
			protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				Response<String> parsed;
				  try {
				      String resp = new String(response.data, "UTF-8");
				      parsed = Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
				        } catch (UnsupportedEncodingException e) {
				            parsed = Response.error(new ParseError(e));
				        } catch (Exception je) {
				            parsed = Response.error(new ParseError(je));
				      }
				  return parsed;
			}
			
		};
		Log.d("url", httpUrl+"getDoc?orgCode="+orgCode+"&userCode="+userCode+"&docId="+id);
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}
	
	
	public void login(String username, String password,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Same silent guard as logins; an empty username or password queues nothing and calls no
		// listener.
		if(username==null||username.equals("")||password==null||password.equals("")){
			return ;
		}
		// Posts to the forum base url. Unlike logins, the password is put into the JSON as given,
		// with no Utils.md5 step, and the query carries only the fun name.
		StringRequest myReq = new StringRequest(Method.POST, url+"&Action&fun=login",
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			// Volley calls getBody when it writes the POST, so the JSON is built at send time from
			// the captured arguments, not when login is called. The object with username, password
			// and app "2" is serialized with toString and passed through
			// EncryptUtil.encryptBASE64, and that string's bytes make up the whole body.
			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("username", username);
					jsonObject.put("password", password);
					jsonObject.put("app", "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					// "UTF8" is an accepted Java alias for UTF-8, so the catch below should not
					// leave text null in practice.
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}
	

	public void bbsregister(String username, String password,
			String email, Listener<String> listener,
			ErrorListener errorListener) {
		RequestQueue mQueue =MyVolley.getRequestQueue();
		// All three of username, password and email are required; the body carries just these
		// three keys and, unlike login, no app field.
		if(username==null||username.equals("")||password==null||password.equals("")||email==null||email.equals("")){
			return ;
		}
		StringRequest myReq = new StringRequest(Method.POST, url+"&Action&fun=bbsregister",
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("username", username);
					jsonObject.put("password", password);
					jsonObject.put("email", email);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}

	
	/**
	 * A POST without a getBody override: StringRequest leaves getParams returning null, so Volley
	 * sends no body, and everything the server receives is in the suffix appended to url.
	 */
	public void home_text_json_img(Listener<String> listener,
			ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		StringRequest myReq = new StringRequest( Method.POST, url+":home_text_json&type=img",
				listener, errorListener) {

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}
	
	public void banner(String type,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// A GET against weixinUrl; type is appended raw, and a null becomes the text "null".
		StringRequest myReq = new StringRequest( Method.GET, weixinUrl+"action=banner&type="+type,
				listener, errorListener) {

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}
	
	public void topiclist(String type,String page,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// type and page go into the query unchecked; type "1" and page "2" give
		// action=topiclist&type=1&page=2.
		StringRequest myReq = new StringRequest( Method.GET, weixinUrl+"action=topiclist&type="+type+"&page="+page,
				listener, errorListener) {

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}
	public void detail(String tid,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// tid is appended without a check, so an empty tid sends action=detail&tid= with no value.
		StringRequest myReq = new StringRequest( Method.GET, weixinUrl+"action=detail&tid="+tid,
				listener, errorListener) {
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}

	public void readhottid(
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Same bodiless POST shape as home_text_json_img; only the type value in the suffix
		// differs.
		StringRequest myReq = new StringRequest( Method.POST, url+":home_text_json&type=readhottid",
				listener, errorListener) {

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}

	public void readtid(String fid,String type,String page,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// fid, type and page are all required, so none of the three body keys can be missing.
		if (fid==null||fid.equals("")||
				type==null||type.equals("")||
				page==null||page.equals("")) {
			return;
		}
		StringRequest myReq = new StringRequest(Method.POST, url+"&Action&fun=readtid",
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}


			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("fid", fid);
					jsonObject.put("type", type);
					jsonObject.put("page", page);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}
 

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}

	public void home_text_json_text(
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Bodiless POST like home_text_json_img, differing only in type=text.
		StringRequest myReq = new StringRequest( Method.POST, url+":home_text_json&type=text",
				listener, errorListener) {

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void push_text_json(String type,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// type is glued unencoded into the suffix; the request still sends no body and no custom
		// headers.
		StringRequest myReq = new StringRequest( Method.POST, url+":push_text_json&type="+type,
				listener, errorListener) {
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}

	public void allfid(
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Uses the "&Action&fun=" form, but unlike the other fun= calls it sends no body and sets
		// no JSON headers.
		StringRequest myReq = new StringRequest( Method.POST, url+"&Action&fun=allfid",
				listener, errorListener) {

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void thread(String tid,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Only tid is needed; the body is a one-key object encoded the same way as in login.
		if(tid==null||tid.equals("")){
			return ;
		}
		StringRequest myReq = new StringRequest(Method.POST, url+"&Action&fun=thread",
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("tid", tid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}

		};
		Log.d(myReq+"1111", myReq+"");
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void allpid(String tid,String page,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Both tid and page are required before anything is queued.
		if(tid==null||tid.equals("")||page==null||page.equals("")){
			return ;
		}
		StringRequest myReq = new StringRequest(Method.POST, url+"&Action&fun=allpid",
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			// Builds a two-key object with tid and page at send time and wraps it with
			// encryptBASE64 like the other forum posts.
			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("tid", tid);
					jsonObject.put("page", page);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void allreply(String username,String uid,String ip,String fid,String tid,String subject,String message,String app,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Only username and ip are checked; the other six values may be null.
		if(username==null||username.equals("")||ip==null||ip.equals("")){
			return ;
		}
		StringRequest myReq = new StringRequest(Method.POST, url+"&Action&fun=allreply",
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] text = null;
				// JSONObject.put removes the key when the value is null, so a null uid, fid, tid,
				// subject, message or app disappears from the body instead of being sent as null.
				// With message null, for example, the encoded JSON holds seven keys instead of
				// eight.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("username", username);
					jsonObject.put("uid", uid);
					jsonObject.put("ip", ip);
					jsonObject.put("fid", fid);
					jsonObject.put("tid", tid);
					jsonObject.put("subject", subject);
					jsonObject.put("message", message);
					jsonObject.put("app", app);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void version(String type,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// type is checked but sent only in the body; the URL suffix is fixed, so every version
		// request hits the same address.
		if(type==null||type.equals("")){
			return ;
		}
		StringRequest myReq = new StringRequest(Method.POST, url+":version_json",
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("type", type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}

	public void threadposttid(String subject,String authorid,String author,
			String fid,String message,String typeid,String app,List<JSONObject> images,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Requires subject and authorid; author, fid, message, typeid and app are unchecked and
		// are dropped from the body when null.
		if(subject==null||subject.equals("")||authorid==null||authorid.equals("")){
			return ;
		}
		StringRequest myReq = new StringRequest(Method.POST, url+"&Action&fun=threadposttid",
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] text = null;
				// new JSONArray copies the list's elements when getBody runs at send time, so
				// changes the caller makes to images after queuing but before sending end up in
				// the body.
				JSONArray jsonArray = new JSONArray(images);
				for (int i = 0; i < images.size(); i++) {
				}
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("subject", subject);
					jsonObject.put("authorid", authorid);
					jsonObject.put("author", author);
					jsonObject.put("fid", fid);
					jsonObject.put("message", message);
					jsonObject.put("typeid", typeid);
					jsonObject.put("app", app);
					// The image objects are nested as an array under "images" inside the same
					// object, so they pass through encryptBASE64 together with the text fields.
					jsonObject.put("images", jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				// Logs the JSON before it is wrapped and, after the try block, the wrapped string
				// again; that second log calls encryptBASE64 a second time instead of reusing
				// text.
				Log.e("base64", jsonObject.toString());
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Log.e("base64", EncryptUtil.encryptBASE64(jsonObject.toString()));
				return text;
			}

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}

	
	public void ad(Listener<String> listener,
			ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// The JSON headers are set, but no body is sent, because getBody is not overridden.
		StringRequest myReq = new StringRequest( Method.POST, url+":ad_text_json&type=ad",
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void oneself(String authorid,String page,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// authorid is required, but page is not; a null page drops its key from the body because
		// JSONObject.put removes null values.
		if(authorid==null||authorid.equals("")){
			return ;
		}
		StringRequest myReq = new StringRequest(Method.POST, url+"&Action&fun=oneself",
				listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("authorid", authorid);
					jsonObject.put("page", page);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}
	public void department(
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// A POST with neither body nor custom headers; the action name appended to WenZhengUrl
		// alone decides what the server returns.
		StringRequest myReq = new StringRequest( Method.POST, WenZhengUrl+"department",
				listener, errorListener) {

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}
	public void business(
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Same bodiless shape as department, with a different action name.
		StringRequest myReq = new StringRequest( Method.POST, WenZhengUrl+"business",
				listener, errorListener) {
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}
	public void citys(
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Same bodiless shape as department.
		StringRequest myReq = new StringRequest( Method.POST, WenZhengUrl+"citys",
				listener, errorListener) {
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}
	public void citylist(
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Same bodiless shape as department.
		StringRequest myReq = new StringRequest( Method.POST, WenZhengUrl+"citylist",
				listener, errorListener) {
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void sendts(String nickname,String name,String tel,String qq,String email,String questionType,String departmentid,
			String industryid,String areaid,String leaderid,String title,String content,List<JSONObject> images,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Only nickname and name are required; tel, qq, email and the id fields may be null and
		// are then left out of the body.
		if(nickname==null||nickname.equals("")||name==null||name.equals("")){
			return ;
		}
		StringRequest myReq = new StringRequest(Method.POST, WenZhengUrl+"sendts",
				listener, errorListener) {


			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] text = null;
				// The list is copied into the array at send time, as in threadposttid.
				JSONArray jsonArray = new JSONArray(images);
				JSONObject jsonObject = new JSONObject();
				try {
					// nickname, name, title and content each go through encryptBASE64 on their
					// own, and the whole object goes through it again below, so those four values
					// end up wrapped twice while the other fields are wrapped once.
					jsonObject.put("nickname", EncryptUtil.encryptBASE64(nickname));
					jsonObject.put("name", EncryptUtil.encryptBASE64(name));
					jsonObject.put("tel", tel);
					jsonObject.put("qq", qq);
					jsonObject.put("email", email);
					jsonObject.put("questionType", questionType);
					jsonObject.put("departmentid", departmentid);
					jsonObject.put("industryid", industryid);
					jsonObject.put("areaid", areaid);
					jsonObject.put("leaderid", leaderid);
					jsonObject.put("title", EncryptUtil.encryptBASE64(title));
					jsonObject.put("content", EncryptUtil.encryptBASE64(content));
					// app is fixed to the string "2" rather than taken from a parameter.
					jsonObject.put("app", "2");
					jsonObject.put("images", jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				Log.e("base64", jsonObject.toString());
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Log.e("base64", EncryptUtil.encryptBASE64(jsonObject.toString()));
				return text;
			}

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void picts(
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Same bodiless shape as department.
		StringRequest myReq = new StringRequest( Method.POST, WenZhengUrl+"picts",
				listener, errorListener) {
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}

	public void homepage(Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Same bodiless shape as department.
		StringRequest myReq = new StringRequest( Method.POST, WenZhengUrl+"homepage",
				listener, errorListener) {
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void tslist(final String page, final String id, final String type, Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// No guard and no getHeaders override, so Volley sends its default form-encoded body
		// content type for this POST instead of the JSON headers set elsewhere. page, type and id
		// go in the body, and any null one is dropped.
		StringRequest myReq = new StringRequest( Method.POST, WenZhengUrl+"tslist",
				listener, errorListener) {


			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("page", page);
					jsonObject.put("type", type);
					jsonObject.put("id", id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	



	public void viewts(String tid,String type,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// tid is required; type is not, and a null type removes its key from the body.
		if(tid==null||tid.equals("")){
			return ;
		}
		StringRequest myReq = new StringRequest(Method.POST, WenZhengUrl+"viewts",
				listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("tid", tid);
					jsonObject.put("type", type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}
		};
		Log.d(myReq+"22222", myReq+"");
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}



	public void messagelist(String tid,String page,String type,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// tid is required; page and type may be null and are then left out of the body.
		if(tid==null||tid.equals("")){
			return ;
		}
		StringRequest myReq = new StringRequest(Method.POST, WenZhengUrl+"messagelist",
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("tid", tid);
					jsonObject.put("page", page);
					jsonObject.put("type", type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void sendmessage(String id,String title,String nickname,String content,String type,
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();

		// id is the only argument checked; null title, nickname or content are passed straight
		// into encryptBASE64.
		if(id==null||id.equals("")){
			return ;
		}
		StringRequest myReq = new StringRequest(Method.POST, WenZhengUrl+"sendmessage",
				listener, errorListener) {

			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept", "application/json");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}

			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("id", id);
					// title, nickname and content are wrapped by encryptBASE64 before the whole
					// object is, so, as in sendts, they are wrapped twice in the final body.
					jsonObject.put("title", EncryptUtil.encryptBASE64(title));
					jsonObject.put("nickname", EncryptUtil.encryptBASE64(nickname));
					jsonObject.put("content", EncryptUtil.encryptBASE64(content));
					// Put as the integer 2, so the JSON holds the number 2, whereas login, message
					// and sendts put the string "2".
					jsonObject.put("app", 2);
					jsonObject.put("type", type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void getprounit(
			Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Same bodiless shape as department.
		StringRequest myReq = new StringRequest( Method.POST, WenZhengUrl+"getprounit",
				listener, errorListener) {
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}


	public void getcityunit(final String type,final String id, Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Like tslist, it posts an encoded body without the JSON headers; type and id are the only
		// keys, and either is dropped when null.
		StringRequest myReq = new StringRequest( Method.POST, WenZhengUrl+"getcityunit",
				listener, errorListener) {

			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("type", type);
					jsonObject.put("id", id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}



	public void message(final String message,final String email,Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Posts to the forum base url rather than WenZhengUrl, with no guard. A null message or
		// email just drops that key, while app is always the string "2".
		StringRequest myReq = new StringRequest( Method.POST, url+":message",
				listener, errorListener) {
			@Override
			public byte[] getBody() {
				byte[] text = null;
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("message", message);
					jsonObject.put("email", email);
					jsonObject.put("app", "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String requestBody = jsonObject.toString();
				try {
					text = EncryptUtil.encryptBASE64(jsonObject.toString()).getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return text;
			}

		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}

	public void allld(Listener<String> listener, ErrorListener errorListener) {
		RequestQueue mQueue = MyVolley.getRequestQueue();
		// Same bodiless shape as department; it takes no arguments, so the action name is the
		// whole request.
		StringRequest myReq = new StringRequest( Method.POST, WenZhengUrl+"allld",
				listener, errorListener) {
		};
		myReq.setTag(tag);
		mQueue.add(myReq);	
	}
	
}
