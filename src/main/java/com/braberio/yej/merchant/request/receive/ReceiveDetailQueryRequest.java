/*
 * Loads the details of one can-take task: query() posts the ReceiveDetailQueryVO as JSON to
 * findCanTakeTaskInfo and parses the reply as a ResultTVO of ReceivelDetailVO. Query_Process adds
 * two recovery steps, a token refresh on tokenOut and a re-login on timeOut, and each is followed
 * by a fresh query().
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
import com.braberio.yej.merchant.vo.receive.ReceiveDetailQueryVO;
import com.braberio.yej.merchant.vo.receive.ReceivelDetailVO;
import com.google.gson.reflect.TypeToken;

/**
 * 可拿衣单详情
 * 
 */
public class ReceiveDetailQueryRequest extends
		BaseListRequest<ReceiveDetailQueryVO, ReceivelDetailVO> {

	public ReceiveDetailQueryRequest(Context activeContext,
			ReceiveDetailQueryVO requestData, boolean isbackground,
			ResultListInterface<ReceivelDetailVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultTVO<ReceivelDetailVO> Query_Process() throws TokenException,
	MsgException, Exception {

		// One call can reach the server three times: the first reply reports tokenOut, the retried
		// reply reports timeOut, and reLogin returns true. The third reply is then returned
		// without any further check.
		ResultTVO<ReceivelDetailVO> vo = query();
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
	protected ResultTVO<ReceivelDetailVO> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/flowmessage/findCanTakeTaskInfo.do";
		// The session id and token are read on every call, so a retry sends the values current at
		// that moment, not those of the first attempt.
		String resultjson = HttpUtils.post(url, json,
				SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));
		ResultTVO<ReceivelDetailVO> vo = gson.fromJson(resultjson,
				new TypeToken<ResultTVO<ReceivelDetailVO>>() {
				}.getType());
		return vo;
	}

}
