/*
 * Posts the login form as JSON to login/login.do under AppConfig.SERVER and parses the reply into
 * a ResultVO holding a LoginVO. Query_Process calls query once. If that reply reports tokenOut, it
 * fetches a fresh token through TokenRequest.queryToken and calls query exactly once more. It
 * returns the second result without checking it again, and there is no re-login step on timeout
 * here.
 */
package com.braberio.yej.merchant.request.user;

import com.braberio.yej.merchant.AppConfig;
import android.content.Context;

import com.braberio.yej.merchant.request.BaseObjRequest;
import com.braberio.yej.merchant.request.MsgException;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.TokenException;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.user.LoginCommitVO;
import com.braberio.yej.merchant.vo.user.LoginVO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 
 * 描述:用户登录
 */
public class LoginRequest extends BaseObjRequest<LoginCommitVO, LoginVO> {

	public LoginRequest(Context activeContext, LoginCommitVO requestData,
			boolean isbackground, ResultObjInterface<LoginVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultVO<LoginVO> Query_Process() throws TokenException,
			MsgException, Exception {
		ResultVO<LoginVO> vo = query();// 业务请求处理
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);// 获取token
			// The retry only helps because query reads the token from TokenRequest.getToken on
			// each call, so it picks up the token just fetched.
			vo = query();
		}
		return vo;
	}

	@Override
	protected ResultVO<LoginVO> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "login/login.do";
		// The session argument is null, so this post carries only the current token and no stored
		// session id.
		String resultjson = HttpUtils.post(url, json, null, TokenRequest.getToken(activeContext));

		// 转换类
		Type myType = new TypeToken<ResultVO<LoginVO>>() {
		}.getType();
		ResultVO<LoginVO> vo = gson.fromJson(resultjson, myType);

		return vo;
	}

}
