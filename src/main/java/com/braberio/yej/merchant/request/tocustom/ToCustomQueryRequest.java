/*
 * Posts a ToCustomQueryVO as JSON to the need-hand-to-order-detail endpoint and returns the parsed
 * ResultTVO list of ToCustomVO. Query_Process is the entry point and calls query at most three
 * times. It retries once after refreshing an expired token and once after a successful re-login. A
 * failed re-login ends the call with a MsgException carrying a user-facing message.
 */
package com.braberio.yej.merchant.request.tocustom;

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
import com.braberio.yej.merchant.vo.tocustom.ToCustomQueryVO;
import com.braberio.yej.merchant.vo.tocustom.ToCustomVO;
import com.google.gson.reflect.TypeToken;

public class ToCustomQueryRequest extends
		BaseListRequest<ToCustomQueryVO, ToCustomVO> {

	public ToCustomQueryRequest(Context activity, ToCustomQueryVO requestData,
			boolean isbackground, ResultListInterface<ToCustomVO> listener) {
		super(activity, requestData, isbackground, listener);
	}

	@Override
	public ResultTVO<ToCustomVO> Query_Process() throws TokenException,
			MsgException, Exception {
		ResultTVO<ToCustomVO> vo = query();
		// Checked before timeOut so that a token problem is cleared first; a timeout reported by
		// the retried call is still caught below.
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
	protected ResultTVO<ToCustomVO> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/delivery/needHandToOrderDetail.do";
		// The session id and token travel with the body on each post, alongside the JSON built
		// from the query object.
		String resultjson = HttpUtils.post(url, json,
				SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));
		// Gson fills the list payload through the generic type captured by the TypeToken; an empty
		// reply body would give null here.
		ResultTVO<ToCustomVO> vo = gson.fromJson(resultjson,
				new TypeToken<ResultTVO<ToCustomVO>>() {
				}.getType());
		return vo;
	}

}
