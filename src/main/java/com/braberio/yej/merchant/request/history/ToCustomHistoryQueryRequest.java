/*
 * Posts the history query object to findHandToClientHistory.do and returns the parsed list result
 * of ToCustomHistoryVO entries. Query_Process retries query() after a token refresh and then after
 * a re-login, in that order, and throws MsgException if the re-login fails. query() performs the
 * serialize, post and parse, reading the session id and token again each time.
 */
package com.braberio.yej.merchant.request.history;

import com.braberio.yej.merchant.AppConfig;
import android.content.Context;

import com.braberio.yej.merchant.request.BaseListRequest;
import com.braberio.yej.merchant.request.MsgException;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.request.user.CheckLoginRequest;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.utils.TokenException;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.history.ToCustomHistoryQueryVO;
import com.braberio.yej.merchant.vo.history.ToCustomHistoryVO;
import com.google.gson.reflect.TypeToken;

public class ToCustomHistoryQueryRequest extends
		BaseListRequest<ToCustomHistoryQueryVO, ToCustomHistoryVO> {

	public ToCustomHistoryQueryRequest(Context activeContext,
			ToCustomHistoryQueryVO requestData, boolean isbackground,
			ResultListInterface<ToCustomHistoryVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultTVO<ToCustomHistoryVO> Query_Process() throws TokenException,
			MsgException, Exception {
		ResultTVO<ToCustomHistoryVO> vo = query();
		// When both the token and the session have expired, one call makes three posts: the first,
		// one after the refresh, and one after re-login.
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);
			vo = query();
		}
		if (vo.timeOut()) {
			boolean flag = CheckLoginRequest.reLogin(activeContext);
			if (!flag) {
				throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
			} else {
				vo = query();
			}
		}
		return vo;
	}

	@Override
	protected ResultTVO<ToCustomHistoryVO> query() throws Exception {
		// The request object is serialized on each call, so every retry sends the same body.
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/delivery/findHandToClientHistory.do";
		String resultjson = HttpUtils.post(url, json,
				SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));
		// The anonymous TypeToken keeps the ToCustomHistoryVO type argument that erasure would
		// otherwise remove.
		ResultTVO<ToCustomHistoryVO> vo = gson.fromJson(resultjson,
				new TypeToken<ResultTVO<ToCustomHistoryVO>>() {
				}.getType());
		return vo;
	}
}
