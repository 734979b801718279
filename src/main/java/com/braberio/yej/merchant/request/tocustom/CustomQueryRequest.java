/*
 * Fetches a list of CustomItemVO records by posting one string value as JSON to the hand-to-client
 * task endpoint. Query_Process drives each call through query, then reacts to the server's reply.
 * On an expired-token reply it refreshes the token and retries once. On a timeout reply it re-logs
 * in and retries once, so the endpoint can be hit up to three times.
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
import com.braberio.yej.merchant.vo.tocustom.CustomItemVO;
import com.google.gson.reflect.TypeToken;

public class CustomQueryRequest extends
		BaseListRequest<String, CustomItemVO> {

	public CustomQueryRequest(Context activity, String requestData,
			boolean isbackground,
			ResultListInterface<CustomItemVO> listener) {
		super(activity, requestData, isbackground, listener);
	}

	@Override
	public ResultTVO<CustomItemVO> Query_Process() throws TokenException,
			MsgException, Exception {
		// Both checks look at the latest result, in order. For example, tokenOut first, then
		// timeOut on the retry, leads to a re-login and a third query whose result is returned
		// unchecked.
		ResultTVO<CustomItemVO> vo = query();
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);  //获取token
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
	protected ResultTVO<CustomItemVO> query() throws Exception {
		// requestData is a plain String here, so Gson emits it as a quoted JSON string literal:
		// abc goes out as "abc", quotes included.
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/delivery/handToClientTask.do";
		String resultjson = HttpUtils.post(url, json,
				SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));
		ResultTVO<CustomItemVO> vo = gson.fromJson(resultjson,
				new TypeToken<ResultTVO<CustomItemVO>>() {
				}.getType());
		return vo;
	}

}
