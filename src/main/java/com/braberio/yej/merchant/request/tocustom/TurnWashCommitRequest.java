/*
 * Posts a TurnWashCommitVO as JSON to the cloth-return-washing endpoint and returns a ResultVO
 * with a String payload. Query_Process wraps query with a single retry after a token refresh and a
 * single retry after a re-login. A re-login that fails becomes a MsgException rather than a
 * returned result.
 */
package com.braberio.yej.merchant.request.tocustom;

import com.braberio.yej.merchant.AppConfig;
import android.content.Context;

import com.braberio.yej.merchant.request.BaseObjRequest;
import com.braberio.yej.merchant.request.MsgException;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.request.user.CheckLoginRequest;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.utils.TokenException;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.tocustom.TurnWashCommitVO;
import com.google.gson.reflect.TypeToken;

public class TurnWashCommitRequest extends BaseObjRequest<TurnWashCommitVO, String> {

	public TurnWashCommitRequest(Context activity, TurnWashCommitVO requestData, boolean isbackground,
			ResultObjInterface<String> listener) {
		super(activity, requestData, isbackground, listener);
	}

	@Override
	public ResultVO<String> Query_Process() throws TokenException, MsgException,
			Exception {
		ResultVO<String> vo = query();
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);
			vo = query();
		}
		// Tested on whichever result is current, possibly the token retry's, so a token refresh
		// can still be followed by a re-login.
		if (vo.timeOut()) {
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
		String url = AppConfig.SERVER + "protal/delivery/clothReturnWashing.do";
		// Session id comes from SaveUserInfo and the token from TokenRequest at the moment of the
		// call, which lets each retry use freshly read values.
		String resultjson = HttpUtils.post(url, json,SaveUserInfo.getSessionId(activeContext),TokenRequest.getToken(activeContext));
		ResultVO<String> vo = gson.fromJson(resultjson,new TypeToken<ResultVO<String>>() {
		}.getType());
		return vo;
	}

}
