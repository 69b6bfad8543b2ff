package com.melnefen.weejx.dao;

import android.content.ContentValues;

import com.melnefen.weejx.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/*  
* 数据库接口类,对数据进行的增删改查等操作,此处抽象出操作信息的方法
*/
public interface ChannelDaoInface {

	//新增缓存信息
	boolean addCache(ChannelItem channelItem);
	
	//根据条件更新表信息
	boolean updateCache(ContentValues values, String selection,
			String[] selectionArgs);
	
	//根据条件删除表数据
	boolean deleteCache(String whereClause, String[] whereArgs);
	
	//根据条件查询缓存信息是否存在
	Map<String, String> viewCache(String selection,
			String[] selectionArgs);
	
	//根据条件查询缓存集合
	List<Map<String, String>> listCache(String selection,
			String[] selectionArgs);
	
	//清空表信息
	void clearFeedTable();


}
