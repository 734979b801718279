/*
 * Checks a password reset code by posting a FindPwdCommitVO as JSON to the pwd valid-reset-code
 * endpoint and returns a ResultVO with a String payload. No session id is sent. Query_Process
 * retries once after a token refresh and never attempts a re-login.
 */
package com.braberio.yej.merchant.request.user;

import com.braberio.yej.merchant.AppConfig;
import android.content.Context;

import com.braberio.yej.merchant.request.BaseObjRequest;
import com.braberio.yej.merchant.request.MsgException;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.TokenException;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.FindPwdCommitVO;
import com.google.gson.reflect.TypeToken;

public class FindPwdCommitRequest extends
		BaseObjRequest<FindPwdCommitVO, String> {

	public FindPwdCommitRequest(Context activity,
			FindPwdCommitVO requestData, boolean isbackground,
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
		// Returns either the first result or the single token retry; at most two posts are made.
		return vo;
	}

	@Override
	protected ResultVO<String> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "pwd/validResetCode.do";
		// Only the token accompanies the body; the session argument is null.
		String resultjson = HttpUtils.post(url, json, null,
				TokenRequest.getToken(activeContext));
		ResultVO<String> vo = gson.fromJson(resultjson,
				new TypeToken<ResultVO<String>>() {
				}.getType());
		return vo;
	}

}
