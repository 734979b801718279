/*
 * Posts the detail query to findHandToClientHistoryInfo.do and returns a ResultVO. This is the
 * object-style result that pairs with BaseObjRequest and a ResultObjInterface listener, rather
 * than the list-style ResultTVO. Query_Process first repeats the post after a token refresh when
 * the token is expired, then after a re-login when the session has timed out.
 */
package com.braberio.yej.merchant.request.history;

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
import com.braberio.yej.merchant.vo.history.ToCustomHistoryDetailQueryVO;
import com.braberio.yej.merchant.vo.history.ToCustomHistoryDetailVO;
import com.google.gson.reflect.TypeToken;

public class ToCustomHistoryDetailQueryRequest extends BaseObjRequest<ToCustomHistoryDetailQueryVO,ToCustomHistoryDetailVO> {

	public ToCustomHistoryDetailQueryRequest(Context activeContext, ToCustomHistoryDetailQueryVO requestData, boolean isbackground, ResultObjInterface<ToCustomHistoryDetailVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultVO<ToCustomHistoryDetailVO> Query_Process() throws TokenException, MsgException, Exception {
		ResultVO<ToCustomHistoryDetailVO> vo = query();
		// Token expiry is handled first so that a timeout reported by the repeated post is still
		// caught by the test below.
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);
			vo = query();
		}
		if (vo.timeOut()) {
			boolean flag = CheckLoginRequest.reLogin(activeContext);
			if (!flag) {
				// If reLogin reports failure, the timed-out result is discarded and the caller
				// receives this exception instead.
				throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
			} else {
				vo = query();
			}
		}
		return vo;
	}

	@Override
	protected ResultVO<ToCustomHistoryDetailVO> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/delivery/findHandToClientHistoryInfo.do";
		String resultjson = HttpUtils.post(url, json, SaveUserInfo.getSessionId(activeContext), TokenRequest.getToken(activeContext));
		// The TypeToken captures ResultVO with its ToCustomHistoryDetailVO argument, which Gson
		// cannot recover from the erased class alone.
		ResultVO<ToCustomHistoryDetailVO> vo = gson.fromJson(resultjson, new TypeToken<ResultVO<ToCustomHistoryDetailVO>>() {}.getType());
		return vo;
	}

}
