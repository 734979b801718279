/*
 * Posts a VersionCheckQueryVO as JSON to shop/versionCheck.do and parses the reply into a ResultVO
 * holding a VersionCheckVO. Query_Process calls query once and, if the reply reports tokenOut,
 * fetches a new token through TokenRequest.queryToken and calls query one more time. There is no
 * timeout or re-login handling, so a timed-out result reaches the caller unchanged.
 */
package com.braberio.yej.merchant.request.user;

import com.braberio.yej.merchant.AppConfig;
import android.content.Context;

import com.braberio.yej.merchant.request.BaseObjRequest;
import com.braberio.yej.merchant.request.MsgException;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.utils.TokenException;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.VersionCheckQueryVO;
import com.braberio.yej.merchant.vo.user.VersionCheckVO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 
 * 描述:获取版本信息
 */
public class VersionCheckRequest extends
		BaseObjRequest<VersionCheckQueryVO, VersionCheckVO> {

	public VersionCheckRequest(Context activeContext,
			VersionCheckQueryVO requestData, boolean isbackground,
			ResultObjInterface<VersionCheckVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultVO<VersionCheckVO> Query_Process() throws TokenException,
			MsgException, Exception {
		ResultVO<VersionCheckVO> vo = query();// 业务请求处理
		// The retried result is returned without a second tokenOut check, so at most two posts are
		// made.
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);// 获取token
			vo = query();
		}
		return vo;
	}

	@Override
	protected ResultVO<VersionCheckVO> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "shop/versionCheck.do";
		// Both the session id and the token are read at call time, so the retry after queryToken
		// sends the new token.
		String resultjson = HttpUtils.post(url,
				json, SaveUserInfo.getSessionId(activeContext), TokenRequest.getToken(activeContext));

		// 转换类
		Type myType = new TypeToken<ResultVO<VersionCheckVO>>() {
		}.getType();
		ResultVO<VersionCheckVO> vo = gson.fromJson(resultjson, myType);

		return vo;
	}
}
