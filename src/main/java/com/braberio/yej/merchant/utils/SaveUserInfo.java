/*
 * Reads and writes the logged-in user's data in the "USERINFO" preferences returned by
 * YTools.getSharePreferences. saveUserInfo writes the login fields, or, given a null session id,
 * clears the whole store; clearing is how logout is represented. After clearing, the shown getters
 * fall back to "" and isWorking to false. Writes use commit, which stores synchronously before
 * returning.
 */
package com.braberio.yej.merchant.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveUserInfo {
	/*
	 * 返回当前登录用户信息
	 */
	public static String getSessionId(Context context){
		SharedPreferences preferences=YTools.getSharePreferences(context, "USERINFO");
		String sessionid=preferences.getString("sessionid", "");//会话SessionId
		return sessionid;
	}
	
	/*
	 * 返回上一次登录的当前用户信息
	 */
	public static String getShopId(Context context){
		SharedPreferences preferences=YTools.getSharePreferences(context, "USERINFO");
		String shopid=preferences.getString("shopid", "");
		return shopid;
	}
	public static String getShopname(Context context){
		SharedPreferences preferences=YTools.getSharePreferences(context, "USERINFO");
		String shopname=preferences.getString("shopname", "");
		return shopname;
	}
	public static String getRealName(Context context){
		SharedPreferences preferences=YTools.getSharePreferences(context, "USERINFO");
		String realname=preferences.getString("realname", "");//真实姓名
		return realname;
	}
	
	public static void saveWorking(Context context,String staffstatus){
		SharedPreferences preferences=YTools.getSharePreferences(context, "USERINFO");
		SharedPreferences.Editor e=preferences.edit();
		// Only the exact string "1" marks the user as working; null or any other value stores
		// false.
		e.putBoolean("working", staffstatus!=null&&staffstatus.equals("1"));
		e.commit();
	}
	
	public static boolean isWorking(Context context){
		SharedPreferences preferences=YTools.getSharePreferences(context, "USERINFO");
		return preferences.getBoolean("working", false);
	}
	
	/*
	 * 保存登录用户信息
	 * 清空userinfo表示退出登录
	 */
	public static void saveUserInfo(Context context,String sessionid,String realname,String telephone,String shopid,String departmentid,String novisit,String shopname){
		SharedPreferences preferences=YTools.getSharePreferences(context, "USERINFO");
		SharedPreferences.Editor e=preferences.edit();
		if(sessionid==null)//退出
			e.clear();
		else{
			if(sessionid!=null)//会话SessionId
				e.putString("sessionid", sessionid);
			// realname and telephone keep their previous values when passed null. The fields below
			// are instead reset to "" or to a fixed default shop name.
			if(realname!=null)//真实姓名
				e.putString("realname", realname);
			if(telephone!=null)//手机号码
				e.putString("telephone", telephone);
			if(shopid!=null)//关联店铺id
				e.putString("shopid", shopid);
			else
				e.putString("shopid", "");
			if(departmentid!=null)
				e.putString("departmentid", departmentid);//上级部门id
			else
				e.putString("departmentid", "");
			if(novisit!=null)
				e.putString("novisit", novisit);
			else
				e.putString("novisit", "");
			if(shopname!=null)
				e.putString("shopname", shopname);
			else
				e.putString("shopname", "优e家工作人员");
		}
		e.commit();
	}
	
	public static boolean canvisit(Context context){//获取代客下单权限
		SharedPreferences preferences=YTools.getSharePreferences(context, "USERINFO");
		String novisit=preferences.getString("novisit", "");
		// Only a stored "1" denies the permission; a missing key reads as "" and allows it.
		return !novisit.equals("1");
	}
}
