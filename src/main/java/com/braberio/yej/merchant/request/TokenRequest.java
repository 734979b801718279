/*
 * Fetches an access token and keeps it with an absolute expiry time in the private "TokenRequest"
 * preferences. queryToken() posts the app credentials to the server's token endpoint and stores
 * the token plus the expiry in milliseconds. isTimeOut() tells callers such as the request base
 * classes when to call queryToken() again. resetToken() zeroes only the expiry, which forces a
 * refetch while the old token stays readable.
 */
package com.braberio.yej.merchant.request;

import com.braberio.yej.merchant.AppConfig;
import android.content.Context;
import android.content.SharedPreferences;

import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.TokenException;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.TokenVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * token请求
 * 
 * */
public class TokenRequest {

	public static final String appid = "YOUR_APP_ID";
	public static final String secret = "YOUR_APP_SECRET";
	
	/**
	 * 本地获取token
	 * 
	 * */
	public static String getToken(Context context){
		SharedPreferences sh = context.getSharedPreferences("TokenRequest", Context.MODE_PRIVATE);
		// Null until queryToken has succeeded once.
		String token = sh.getString("token", null);
		
		return token;
	}
	
	/**
	 * 重置token
	 * 
	 * */
	public static void resetToken(Context ctx){
		SharedPreferences sh = ctx.getSharedPreferences("TokenRequest", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sh.edit();
		
		edit.putLong("timeout", 0);
		edit.commit();
	}
	
	/**
	 * 请求token
	 * 
	 * */
	public static void queryToken(Context context) throws TokenException, Exception{
		String url = AppConfig.SERVER + "token.do";
		String json = String.format("{\"appid\":\"%s\",\"secret\":\"%s\"}", appid, secret);
		
		Gson gson = new Gson();
		String resultjson = HttpUtils.post(url, json, null, null);
		ResultVO<TokenVO> tokenvo = gson.fromJson(resultjson, new TypeToken<ResultVO<TokenVO>>(){}.getType());
		
		if(!tokenvo.success()){
			throw new TokenException();
		}else{
			long timeout = 0;
			TokenVO tv = tokenvo.getData();
			try{
				// expires_in is taken as seconds. Example: "7200" gives a stored expiry of now
				// plus 7,200,000 ms. Non-numeric text raises TokenException.
				timeout = Long.parseLong(tv.getExpires_in());
			}catch(NumberFormatException e){
				e.printStackTrace();
				throw new TokenException();
			}
			String token = tv.getAccess_token();
			
			SharedPreferences sh = context.getSharedPreferences("TokenRequest", Context.MODE_PRIVATE);
			timeout = 1000 * timeout + System.currentTimeMillis();
			
			SharedPreferences.Editor edit = sh.edit();
			edit.putLong("timeout", timeout);
			edit.putString("token", token);
			edit.commit();
		}
	}
	
	/**
	 * 是否超时
	 * 
	 * */
	public static boolean isTimeOut(Context context){
		SharedPreferences sh = context.getSharedPreferences("TokenRequest", Context.MODE_PRIVATE);
		long timeout = sh.getLong("timeout", 0);
		
		// Zero means no token was ever fetched, or resetToken was called.
		if(timeout <= 0) return true;

		// Treats the token as expired 60 seconds early. Example: 59,000 ms left returns true and
		// 61,000 ms returns false.
		if((timeout - System.currentTimeMillis()) <= 60 * 1000) return true;
		return false;
	}
}
