/*
 * Holds process-wide static state that screens and helpers read and write directly: fixed names,
 * the signed-in account, ad data, the thread being viewed, page flags, image hand-off and cached
 * server lists. None of it is stored, so every field starts again from its initial value in a new
 * process.
 */
package com.melnefen.weejx.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置和共享状态
 */
public class MyConfig {

	// 数据库
	public static final String DB_NAME = "weejx.db";
	public static int DB_VERSION = 1;

	// 列表分割线颜色
	public static int listColor = 0xFFDDDDDD;

	// 问题类型，服务器上的编号从1开始
	public static final String[] questionType = { "投诉", "咨询", "建议", "求助", "其他" };

	// 监测平台登录
	public static String name = "";
	public static String password = "";
	/**
	 * Starts as an empty UserInfo rather than null, so reads before sign-in get an object.
	 */
	public static UserInfo userInfo = new UserInfo();
	public static String userCode = "";
	public static String orgCode = "";

	// 论坛用户
	public static int uid = 0;
	public static String username = "";
	public static int totalScore = 0;

	// 广告
	public static Bitmap ad;
	public static String adUrl = "";
	public static int adTime = 0;
	public static List<AdInfo> mAdInfo = new ArrayList<AdInfo>();

	// 当前打开的帖子
	public static int mode = 0;
	/**
	 * tid and fid are ints here, while the list beans keep tid as text, so copying one in needs
	 * Integer.parseInt.
	 */
	public static int tid = 0;
	public static int fid = 0;
	public static String type = "";
	public static String title = "";
	public static String author = "";
	public static String dateline = "";
	public static String subject = "";
	public static String twiceReplyInfo = "";
	public static String copy = "";
	public static String platform = "";

	// 相关列表开关
	public static boolean forumFlag = true;
	public static boolean polFlag = true;
	public static boolean weiFlag = true;

	// 各页适配器是否已加载
	public static boolean loadAdapter = false;
	public static boolean hotloadAdapter = false;
	public static boolean forumloadAdapter = false;
	public static boolean societyloadAdapter = false;
	public static boolean politicloadAdapter = false;
	public static boolean essenceloadAdapter = false;

	// 照片
	public static List<Bitmap> photoBitmap = new ArrayList<Bitmap>();
	public static int photoId = 0;
	/**
	 * MyVolley.GetImageButton sets viewMode to 1 and ViewBitmap to the loaded picture just before
	 * starting ViewActivity, passing the image through these fields instead of the Intent.
	 */
	public static int viewMode = 0;
	public static Bitmap ViewBitmap;

	// 领导
	public static String leaderId = "";
	public static String leaderName = "";

	// 缓存的列表
	public static List<SectionInfo> mSectionInfo = new ArrayList<SectionInfo>();
	/**
	 * These lists are created once and shared; an importer that clears the list it is given
	 * replaces the contents every other holder of that list sees.
	 */
	public static List<BannerInfo> mBannerInfo = new ArrayList<BannerInfo>();
	public static List<BannerInfo> mTopBannerInfo = new ArrayList<BannerInfo>();
	public static List<TopicListInfo> mTopicListInfo = new ArrayList<TopicListInfo>();
	public static List<PoliticInfo> mWenZhengListInfo = new ArrayList<PoliticInfo>();
	public static List<LeaderInfo> mCityListInfo = new ArrayList<LeaderInfo>();
	public static List<LeaderInfo> mLeaderInfo = new ArrayList<LeaderInfo>();
	public static List<allldInfo> mAllLeaderInfo = new ArrayList<allldInfo>();
	public static List<DepartmentInfo> mDepartmentInfo = new ArrayList<DepartmentInfo>();
	public static List<DepartmentInfo> mCitysInfo = new ArrayList<DepartmentInfo>();
	public static List<DepartmentInfo> mBusinessInfo = new ArrayList<DepartmentInfo>();
}
