/*
 * Sends a String as JSON to protal/delivery/notHandCloth.do and decodes a ResultTVO of
 * HandToUpClothesVO from the reply. Query_Process repeats query() after TokenRequest.queryToken on
 * tokenOut() and after a successful CheckLoginRequest.reLogin on timeOut(), and throws a
 * MsgException when reLogin fails.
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
import com.braberio.yej.merchant.vo.hand.HandToUpClothesVO;
import com.google.gson.reflect.TypeToken;

public class HandToUpQueryRequest extends BaseListRequest<String, HandToUpClothesVO> {

	public HandToUpQueryRequest(Context activeContext, String requestData, boolean isbackground,
			ResultListInterface<HandToUpClothesVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	/**
	 * The worst case is three posts: the first reply is tokenOut(), the second is timeOut(), and
	 * the third is returned whatever flags it carries.
	 */
	@Override
	public ResultTVO<HandToUpClothesVO> Query_Process() throws TokenException, MsgException, Exception {
		ResultTVO<HandToUpClothesVO> vo = query();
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
	protected ResultTVO<HandToUpClothesVO> query() throws Exception {
		// Gson turns the String into a quoted JSON literal and a null requestData into the text
		// null, so the body is never the raw string.
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/delivery/notHandCloth.do";
		String resultjson = HttpUtils.post(url, json, SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));

		ResultTVO<HandToUpClothesVO> vo = gson.fromJson(resultjson, new TypeToken<ResultTVO<HandToUpClothesVO>>() {
		}.getType());
		return vo;
	}

}
