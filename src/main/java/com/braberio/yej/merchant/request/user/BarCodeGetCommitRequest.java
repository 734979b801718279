/*
 * Sends a BarCodeGetCommitVO as JSON to the barcode drowcode endpoint and returns a ResultVO
 * carrying a String. Query_Process calls query and retries once after refreshing an expired token.
 * It also retries once after a successful re-login, and throws MsgException if re-login fails.
 */
package com.braberio.yej.merchant.request.user;

import com.braberio.yej.merchant.AppConfig;
import android.content.Context;

import com.braberio.yej.merchant.request.BaseObjRequest;
import com.braberio.yej.merchant.request.MsgException;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.utils.TokenException;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.BarCodeGetCommitVO;
import com.google.gson.reflect.TypeToken;

public class BarCodeGetCommitRequest extends
		BaseObjRequest<BarCodeGetCommitVO, String> {

	public BarCodeGetCommitRequest(Context activity,
			BarCodeGetCommitVO requestData, boolean isbackground,
			ResultObjInterface<String> listener) {
		super(activity, requestData, isbackground, listener);
	}

	@Override
	public ResultVO<String> Query_Process() throws TokenException,
			MsgException, Exception {
		ResultVO<String> vo = query();
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);
			vo = query();
		}
		if (vo.timeOut()) {
			// CheckLoginRequest sits in this package, so reLogin needs no import here.
			boolean flag = CheckLoginRequest.reLogin(activeContext);
			if (!flag) {
				throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
			}
			vo = query();
		}
		return vo;
	}

	@Override
	protected ResultVO<String> query() throws Exception {
		String json = gson.toJson(requestData);
		// The path is appended to AppConfig.SERVER as is, so SERVER must end with a slash for the
		// URL to be well formed.
		String url = AppConfig.SERVER + "protal/barcode/drowcode.do";
		String resultjson = HttpUtils.post(url, json, SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));
		ResultVO<String> vo = gson.fromJson(resultjson,
				new TypeToken<ResultVO<String>>() {
				}.getType());
		return vo;
	}

}
