/*
 * Loads a staff list from findHighLevel.do, using a plain String as the request data.
 * Query_Process adds retries through token refresh and then re-login, and query() does a single
 * post and parse.
 */
package com.braberio.yej.merchant.request.hand;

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
import com.braberio.yej.merchant.vo.hand.StaffVO;
import com.google.gson.reflect.TypeToken;

public class UpStaffQueryRequest extends BaseListRequest<String, StaffVO> {

	public UpStaffQueryRequest(Context activeContext, String requestData, boolean isbackground, ResultListInterface<StaffVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultTVO<StaffVO> Query_Process() throws TokenException, MsgException, Exception {
		ResultTVO<StaffVO> vo = query();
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
	protected ResultTVO<StaffVO> query() throws Exception {
		// Gson encodes a String as a JSON string literal, so a value such as abc is sent as "abc"
		// with quotes, not as a bare value.
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/delivery/findHighLevel.do";
		String resultjson = HttpUtils.post(url, json, SaveUserInfo.getSessionId(activeContext), TokenRequest.getToken(activeContext));
		ResultTVO<StaffVO> vo = gson.fromJson(resultjson, new TypeToken<ResultTVO<StaffVO>>() {
		}.getType());
		return vo;
	}
}
