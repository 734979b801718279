/*
 * Re-authenticates with the username and password stored in the "login" shared preferences; the
 * request classes' Query_Process calls it after a timeout reply. On the first successful reply it
 * stores the returned session and shop details through SaveUserInfo and returns true. If every
 * attempt fails it returns false and stores nothing.
 */
package com.braberio.yej.merchant.request.user;

import com.braberio.yej.merchant.AppConfig;
import android.content.Context;
import android.content.SharedPreferences;

import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.LoginCommitVO;
import com.braberio.yej.merchant.vo.user.LoginVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CheckLoginRequest {

	public static boolean reLogin(Context activity) throws Exception {
		Gson gson = new Gson();
		SharedPreferences sh = YTools.getSharePreferences(activity, "login");
		LoginCommitVO requestData = new LoginCommitVO();
		// Missing entries default to empty strings, so a login is still posted and the server's
		// reply decides the outcome.
		requestData.setUsername(sh.getString("username", ""));
		requestData.setPassword(sh.getString("password", ""));
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "login/login.do";
		boolean flag=false;
		// up to three login attempts with the stored credentials
		for(int i=0;i<3;i++){
			// No session id is sent; the new session arrives in the LoginVO. The same JSON body is
			// reused on every attempt.
			String resultjson = HttpUtils.post(url, json, null, TokenRequest.getToken(activity));
			ResultVO<LoginVO> vo = gson.fromJson(resultjson,new TypeToken<ResultVO<LoginVO>>() {}.getType());
			if(vo.success()){
				LoginVO lvo=vo.getData();
				SaveUserInfo.saveUserInfo(activity, lvo.getSessionid(), lvo.getRealname(), lvo.getTelephone(),lvo.getShopid(), lvo.getDepartmentid(),lvo.getTakeclothtype(),lvo.getShopname());
				flag=true;
				// Stops at the first success, so at most one save happens per call.
				break;
			}
		}
		return flag;
	}

}
