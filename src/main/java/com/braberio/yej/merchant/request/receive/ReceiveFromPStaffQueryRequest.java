/*
 * Loads the list of PStaff take-cloth tasks: the String request data is posted as JSON to
 * delivery/merchantTakeClothList, and the reply is parsed as a ResultTVO of ReceiveFromPStaffVO.
 * Query_Process retries query() once after a token refresh on tokenOut and once after a re-login
 * on timeOut. It throws MsgException if the re-login fails.
 */
package com.braberio.yej.merchant.request.receive;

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
import com.braberio.yej.merchant.vo.receive.ReceiveFromPStaffVO;
import com.google.gson.reflect.TypeToken;

/**
 * 代客拿衣列表
 * 
 */
public class ReceiveFromPStaffQueryRequest extends
		BaseListRequest<String, ReceiveFromPStaffVO> {

	public ReceiveFromPStaffQueryRequest(Context activeContext,
			String requestData, boolean isbackground,
			ResultListInterface<ReceiveFromPStaffVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultTVO<ReceiveFromPStaffVO> Query_Process() throws TokenException,
			MsgException, Exception {

		ResultTVO<ReceiveFromPStaffVO> vo = query();
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);
			vo = query();
		}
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
	protected ResultTVO<ReceiveFromPStaffVO> query() throws Exception {
		// Because requestData is a String, Gson writes it as a quoted JSON string: abc becomes
		// "abc" with the quotes, and a null value becomes the text null.
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/delivery/merchantTakeClothList.do";
		String resultjson = HttpUtils.post(url, json,
				SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));
		// The TypeToken subclass keeps the ReceiveFromPStaffVO argument at runtime, which Gson
		// needs to build typed items.
		ResultTVO<ReceiveFromPStaffVO> vo = gson.fromJson(resultjson,
				new TypeToken<ResultTVO<ReceiveFromPStaffVO>>() {
				}.getType());
		return vo;
	}

}
