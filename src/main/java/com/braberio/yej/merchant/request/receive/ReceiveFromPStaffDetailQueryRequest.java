/*
 * Fetches detail rows for the PStaff take-cloth flow: the ReceiveFromPStaffDetailQueryVO is posted
 * as JSON to delivery/findClothFromRunnerInfo, and the reply is parsed as a ResultTVO of
 * ReceiveFromPStaffDetailVO. Query_Process guards query() with two recovery steps in a fixed
 * order, token refresh first and re-login second. It returns the last reply it got.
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
import com.braberio.yej.merchant.vo.receive.ReceiveFromPStaffDetailQueryVO;
import com.braberio.yej.merchant.vo.receive.ReceiveFromPStaffDetailVO;
import com.google.gson.reflect.TypeToken;

/**
 * 代客拿衣详情信息
 * 
 */
public class ReceiveFromPStaffDetailQueryRequest extends
		BaseListRequest<ReceiveFromPStaffDetailQueryVO, ReceiveFromPStaffDetailVO> {

	public ReceiveFromPStaffDetailQueryRequest(
			Context activeContext,
			ReceiveFromPStaffDetailQueryVO requestData,
			boolean isbackground,
			ResultListInterface<ReceiveFromPStaffDetailVO> listener) {
		// The request VO, the background flag and the listener are all handed to BaseListRequest;
		// query() reads requestData and activeContext from there.
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultTVO<ReceiveFromPStaffDetailVO> Query_Process() throws TokenException,
	MsgException, Exception {

		ResultTVO<ReceiveFromPStaffDetailVO> vo = query();
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);
			vo = query();
		}
		// This check sees the reply of the token retry when one happened, so both recoveries can
		// run in one call and post three times in total.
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
	protected ResultTVO<ReceiveFromPStaffDetailVO> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/delivery/findClothFromRunnerInfo.do";
		String resultjson = HttpUtils.post(url, json,
				SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));
		ResultTVO<ReceiveFromPStaffDetailVO> vo = gson.fromJson(resultjson,
				new TypeToken<ResultTVO<ReceiveFromPStaffDetailVO>>() {
				}.getType());
		return vo;
	}

}
