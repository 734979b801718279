/*
 * Submits a ToCustomCommitVO as JSON to the hand-order-detail endpoint and reads back a ResultVO
 * holding a String. Query_Process adds one token-refresh retry, then one re-login retry, around
 * query. When re-login fails it throws MsgException asking the user to quit and sign in again
 * instead of returning a result.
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
import com.braberio.yej.merchant.vo.tocustom.ToCustomCommitVO;
import com.google.gson.reflect.TypeToken;

public class ToCustomCommitRequest extends BaseObjRequest<ToCustomCommitVO, String> {

	public ToCustomCommitRequest(Context activity, ToCustomCommitVO requestData, boolean isbackground,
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
		if (vo.timeOut()) {
			boolean flag = CheckLoginRequest.reLogin(activeContext);
			if (!flag) {
				throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
			}
			// Reached only when reLogin returned true. query reads the session id and token on
			// every call rather than from fields, so this attempt does not reuse values captured
			// by the failed one.
			vo = query();
		}
		return vo;
	}

	@Override
	protected ResultVO<String> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/delivery/handorderdetail.do";
		// The anonymous TypeToken subclass keeps the generic type ResultVO<String> at runtime so
		// Gson can build it; ResultVO.class alone would lose the type argument.
		String resultjson = HttpUtils.post(url, json,SaveUserInfo.getSessionId(activeContext),TokenRequest.getToken(activeContext));
		ResultVO<String> vo = gson.fromJson(resultjson,new TypeToken<ResultVO<String>>() {
		}.getType());
		return vo;
	}

}
