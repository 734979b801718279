/*
 * Posts an EstimateQueryVO as JSON to the shop staff-runner-count endpoint and returns a ResultTVO
 * list of EstimateVO. Query_Process makes up to three query calls. It retries once after a token
 * refresh and once after a successful re-login, and raises MsgException when re-login fails.
 */
package com.braberio.yej.merchant.request.user;

import com.braberio.yej.merchant.AppConfig;
import android.content.Context;

import com.braberio.yej.merchant.request.BaseListRequest;
import com.braberio.yej.merchant.request.MsgException;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.utils.TokenException;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.braberio.yej.merchant.vo.user.EstimateQueryVO;
import com.braberio.yej.merchant.vo.user.EstimateVO;
import com.google.gson.reflect.TypeToken;

public class EstimateQueryRequest extends
		BaseListRequest<EstimateQueryVO, EstimateVO> {

	public EstimateQueryRequest(Context activity, EstimateQueryVO requestData,
			boolean isbackground, ResultListInterface<EstimateVO> listener) {
		super(activity, requestData, isbackground, listener);
	}

	@Override
	public ResultTVO<EstimateVO> Query_Process() throws TokenException,
			MsgException, Exception {
		ResultTVO<EstimateVO> vo = query();
		// Only one token refresh is tried; if the retry still reports tokenOut, that result goes
		// on to the timeout check and is then returned.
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
	protected ResultTVO<EstimateVO> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/shop/findStaffRunnerNum.do";
		// The session id and token are read per call, so the retries above use whatever values are
		// current at that moment.
		String resultjson = HttpUtils.post(url, json,
				SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));
		ResultTVO<EstimateVO> vo = gson.fromJson(resultjson,
				new TypeToken<ResultTVO<EstimateVO>>() {
				}.getType());
		return vo;
	}

}
