/*
 * Posts the history query object to sendClothTask.do and returns the parsed list result of
 * HandHistoryVO entries. Query_Process makes one post first. On a token-expired reply it refreshes
 * the token and posts again, and on a timed-out reply it logs in again and posts again, or throws
 * if that login fails.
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
import com.braberio.yej.merchant.vo.history.HandHistoryVO;
import com.braberio.yej.merchant.vo.history.HandHistroyQueryVO;
import com.google.gson.reflect.TypeToken;

/**
 * 手洁记录查询
 */
public class HandHistoryQueryRequest extends
		BaseListRequest<HandHistroyQueryVO, HandHistoryVO> {

	public HandHistoryQueryRequest(Context activeContext,
			HandHistroyQueryVO requestData, boolean isbackground,
			ResultListInterface<HandHistoryVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultTVO<HandHistoryVO> Query_Process() throws TokenException,
			MsgException, Exception {
		ResultTVO<HandHistoryVO> vo = query();
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);
			vo = query();
		}
		// This test checks whichever reply is current, the first or the token-refreshed one. If
		// both failures happen in one call, the post is repeated twice.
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
	protected ResultTVO<HandHistoryVO> query() throws Exception {
		// The same request object is serialized again on each call and reused for every retry.
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/flowmessage/sendClothTask.do";
		String resultjson = HttpUtils.post(url, json,
				SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));
		// The anonymous TypeToken subclass carries the full generic type, so the list elements are
		// parsed as HandHistoryVO.
		ResultTVO<HandHistoryVO> vo = gson.fromJson(resultjson,
				new TypeToken<ResultTVO<HandHistoryVO>>() {
				}.getType());
		return vo;
	}

}
