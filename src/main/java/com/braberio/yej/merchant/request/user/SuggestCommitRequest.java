/*
 * Posts a SuggestCommitVO as JSON to protal/shop/clickFeedBack.do and returns the parsed ResultVO
 * with a String payload. Query_Process calls query and, on tokenOut, refreshes the token through
 * TokenRequest and retries once. It then checks timeOut on the latest result and, if set, re-logs
 * in through CheckLoginRequest.reLogin and retries once more. Each query call reads the session id
 * and token again, so every retry uses the refreshed credentials.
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
import com.braberio.yej.merchant.vo.user.SuggestCommitVO;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 
 * 描述:提交反馈
 */
public class SuggestCommitRequest extends
		BaseObjRequest<SuggestCommitVO, String> {

	public SuggestCommitRequest(Context activeContext,
			SuggestCommitVO requestData, boolean isbackground,
			ResultObjInterface<String> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultVO<String> Query_Process() throws TokenException,
			MsgException, Exception {
		ResultVO<String> vo = query();// 业务请求处理
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);// 获取token
			vo = query();
		}
		// Runs on the token retry's result when there was one, so the feedback may be posted up to
		// three times per call.
		if (vo.timeOut()) {// 超时后重新登录再请求一次
			boolean flag = CheckLoginRequest.reLogin(activeContext);// 重登陆
			if (flag) {// 登陆成功
				vo = query();
			} else {// 重登陆失败
				// A failed re-login throws MsgException with a fixed message rather than returning
				// the timed-out result.
				throw new MsgException("\u5f53\u524d\u5e10\u53f7\u5b58\u5728\u5f02\u5e38\uff0c\u8bf7\u9000\u51fa\u7cfb\u7edf\u540e\u91cd\u65b0\u767b\u5f55");
			}
		}
		return vo;
	}

	@Override
	protected ResultVO<String> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/shop/clickFeedBack.do";
		String resultjson = HttpUtils.post(url,
				json, SaveUserInfo.getSessionId(activeContext), TokenRequest.getToken(activeContext));

		// 转换类
		Type myType = new TypeToken<ResultVO<String>>() {
		}.getType();
		ResultVO<String> vo = gson.fromJson(resultjson, myType);

		return vo;
	}

}
