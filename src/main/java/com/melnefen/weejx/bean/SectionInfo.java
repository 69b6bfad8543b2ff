/*
 * Models a two-level tree of sections, each with counts, child sections and a list of TypeInfo,
 * built from JSON and then queried by static helpers. importData parses an array, calls itself on
 * each element's forum value to fill childSectionInfo, and hands the types value to
 * TypeInfo.importData. The lookup helpers walk only the second level, taking parents in order and
 * each parent's children in order. As a result, index i of FindSection, FindFid and FindType, and
 * the position from Fid2Position, all describe the same child.
 */
package com.melnefen.weejx.bean;

import android.util.Log;

import com.melnefen.weejx.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionInfo {

	private int fid = 0;
	private String name = "";
	private String img = "";
	private int threads = 0;
	private int posts = 0;
	
	/**
	 * These lists are public and filled directly by importData; FindType hands out these same list
	 * objects.
	 */
	public List<SectionInfo> childSectionInfo;
	public List<TypeInfo> types;
	
	public SectionInfo(){
		childSectionInfo = new ArrayList<SectionInfo>();
		types = new ArrayList<TypeInfo>();
	}
	
	public void setFid(String s){
		fid = Integer.parseInt(s);
	}
	public int getFid(){
		return fid;
	}
	public void setName(String s){
		name = s;
	}
	public String getName(){
		return name;
	}
	public void setThreads(String s){
		threads = Integer.parseInt(s);
	}
	
	public String getThreads(){
		return Utils.numFormat(threads);
	}
	
	public void setImg(String s){
		img = s;
	}
	public String getImg(){
		return img;
	}
	public void setPosts(String s){
		posts = Integer.parseInt(s);
	}
	public String getPosts(){
		// Shows posts minus threads: posts 150 and threads 40 give Utils.numFormat(110).
		return Utils.numFormat(posts - threads);
	}
	
	/**
	 * 通过fid搜索子分区信息
	 * @param fid
	 * @return
	 */
	public static SectionInfo FindData (int fid, List<SectionInfo> sectionInfo){
		// Only children are searched, so a fid that belongs to a top-level section returns null.
		for (int i=0; i<sectionInfo.size(); i++){
			for (int y=0; y<sectionInfo.get(i).childSectionInfo.size(); y++){
				if (sectionInfo.get(i).childSectionInfo.get(y).getFid() ==fid ){
					return sectionInfo.get(i).childSectionInfo.get(y);
				}
			}
		}
		return null;
	}
	
	/**
	 * 返回所有分区名
	 * @param sectionInfo
	 * @return
	 */
	public static List<String> FindSection (List<SectionInfo> sectionInfo){
		List<String> items = new ArrayList<String>();
		for (int i=0; i<sectionInfo.size(); i++){
			for (int y=0; y<sectionInfo.get(i).childSectionInfo.size(); y++){
				items.add(sectionInfo.get(i).childSectionInfo.get(y).getName());
			}
		}
		return items;
	}
	
	/**
	 * 返回父分区下的所有子分区名称
	 * @param sectionInfo
	 * @param fatherName
	 * @return
	 */
	public static List<String> FindChildSection (List<SectionInfo> sectionInfo, String fatherName){
		List<String> items = new ArrayList<String>();
		for (int i=0; i<sectionInfo.size(); i++){
			// Every parent with a matching name contributes, so two parents with the same name
			// give their children concatenated.
			if (sectionInfo.get(i).getName().equals(fatherName)){
				for (int y=0; y<sectionInfo.get(i).childSectionInfo.size(); y++){
					items.add(sectionInfo.get(i).childSectionInfo.get(y).getName());
				}
			}
		}
		return items;
	}
	
	/**
	 * 返回父分区下的所有子分区Fid
	 * @param sectionInfo
	 * @param fatherName
	 * @return
	 */
	public static List<Integer> FindChildSectionFid (List<SectionInfo> sectionInfo, String fatherName){
		List<Integer> items = new ArrayList<Integer>();
		for (int i=0; i<sectionInfo.size(); i++){
			if (sectionInfo.get(i).getName().equals(fatherName)){
				for (int y=0; y<sectionInfo.get(i).childSectionInfo.size(); y++){
					items.add(sectionInfo.get(i).childSectionInfo.get(y).getFid());
				}
			}
		}
		return items;
	}
	
	/**
	 * 通过fid获取子分区的位置序号
	 * @param fid
	 * @return
	 */
	public static int Fid2Position(int fid, List<SectionInfo> sectionInfo){
		// position counts children across all parents: with parents A (fids 5, 7) and B (fid 9),
		// fid 9 gives 2. An unknown fid also gives 0, the same as the first child.
		int position = 0;
		for (int i=0; i<sectionInfo.size(); i++){
			for (int y=0; y<sectionInfo.get(i).childSectionInfo.size(); y++){
				if (sectionInfo.get(i).childSectionInfo.get(y).getFid() ==fid ){
					return position;
				}
				position ++;
			}
		}
		return 0;
	}
	
	/**
	 * 返回所有分区fid
	 * @param sectionInfo
	 * @return
	 */
	public static List<String> FindFid (List<SectionInfo> sectionInfo){
		List<String> items = new ArrayList<String>();
		for (int i=0; i<sectionInfo.size(); i++){
			for (int y=0; y<sectionInfo.get(i).childSectionInfo.size(); y++){
				items.add(sectionInfo.get(i).childSectionInfo.get(y).getFid()+"");
			}
		}
		return items;
	}
	
	public static List<List<TypeInfo>> FindType (List<SectionInfo> sectionInfo){
		List<List<TypeInfo>> items = new ArrayList<List<TypeInfo>>();
		for (int i=0; i<sectionInfo.size(); i++){
			for (int y=0; y<sectionInfo.get(i).childSectionInfo.size(); y++){
				items.add(sectionInfo.get(i).childSectionInfo.get(y).types);
			}
		}
		return items;
	}
	
	/**
	 * FindTypeName and FindTypeId keep the order of types, so their lists line up index by index.
	 */
	public static List<String> FindTypeName (List<TypeInfo> types){
		List<String> items = new ArrayList<String>();
		for (int i=0; i<types.size(); i++){
			items.add(types.get(i).getTypename());
		}
		
		return items;
	}
	
	public static List<String> FindTypeId (List<TypeInfo> types){
		List<String> items = new ArrayList<String>();
		for (int i=0; i<types.size(); i++){
			items.add(types.get(i).getTypeid());
		}
		
		return items;
	}
	
	/**
	 * Unlike the other importers, this one does not clear the list, so calling it twice appends a
	 * second copy of the sections.
	 */
	public static void importData(String result, List<SectionInfo> sectionInfo){
		try{
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				SectionInfo information = new SectionInfo(); 
				information.setFid(jsonObject.getString("fid"));
				information.setName(jsonObject.getString("name"));
				if(jsonObject.has("img")){
					information.setImg(jsonObject.getString("img"));
					Log.e("debug", jsonObject.getString("img"));
				}
				information.setThreads(jsonObject.getString("threads"));
				information.setPosts(jsonObject.getString("posts"));
				if(jsonObject.has("forum")){
					// forum is read back as JSON text and parsed again by the recursive call. That
					// call's own catch keeps a bad child list from stopping the parent, which is
					// still added with the children parsed so far.
					importData(jsonObject.getString("forum"),information.childSectionInfo);
				}
				if(jsonObject.has("types")){
					TypeInfo.importData(jsonObject.getString("types"),information.types);
				}
				sectionInfo.add(information);
			}
		}catch (Exception e) {
			Log.i("error",e.toString());
		}	
	}
}
