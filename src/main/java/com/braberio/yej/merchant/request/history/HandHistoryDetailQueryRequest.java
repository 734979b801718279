/*
 * Posts the history-detail query object to findSendClothInfo.do and returns the parsed list result
 * of HandHistoryDetailVO entries. Query_Process gives query() two recovery steps in a fixed order:
 * token refresh, then re-login. Each query() call rebuilds the JSON body and reads the session id
 * and token again, so a repeat carries the current credentials.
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
import com.braberio.yej.merchant.vo.history.HandHistoryDetailQueryVO;
import com.braberio.yej.merchant.vo.history.HandHistoryDetailVO;
import com.google.gson.reflect.TypeToken;

/**
 * 查询手洁记录详情
 */
public class HandHistoryDetailQueryRequest extends
		BaseListRequest<HandHistoryDetailQueryVO, HandHistoryDetailVO> {

	public HandHistoryDetailQueryRequest(Context activeContext,
			HandHistoryDetailQueryVO requestData, boolean isbackground,
			ResultListInterface<HandHistoryDetailVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultTVO<HandHistoryDetailVO> Query_Process()
			throws TokenException, MsgException, Exception {
		ResultTVO<HandHistoryDetailVO> vo = query();
		if (vo.tokenOut()) {
			// query() calls TokenRequest.getToken on every run, so this repeat sends whatever
			// token is current after the refresh.
			TokenRequest.queryToken(activeContext);
			vo = query();
		}
		if (vo.timeOut()) {
			boolean flag = CheckLoginRequest.reLogin(activeContext);
			if (!flag) {
				// This is thrown only when the timeout persists and reLogin returns false. The
				// replies from earlier posts are discarded.
				throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
			} else {
				vo = query();
			}
		}
		return vo;
	}

	@Override
	protected ResultTVO<HandHistoryDetailVO> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/flowmessage/findSendClothInfo.do";
		String resultjson = HttpUtils.post(url, json,
				SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));
		// Without the TypeToken subclass, Gson would lose the HandHistoryDetailVO type argument to
		// erasure.
		ResultTVO<HandHistoryDetailVO> vo = gson.fromJson(resultjson,
				new TypeToken<ResultTVO<HandHistoryDetailVO>>() {
				}.getType());
		return vo;
	}

}
