/*
 * Submits an AbPenaltyCommitVO to the abnormal clickPayIndemnity endpoint. The body is posted as
 * JSON with the stored session id and token, and the reply is parsed into a ResultVO whose payload
 * is a plain String. Query_Process runs query and repeats it after a token refresh or after a
 * successful re-login.
 */
package com.braberio.yej.merchant.request.abnormal;

import com.braberio.yej.merchant.AppConfig;
import android.content.Context;

import com.braberio.yej.merchant.request.BaseObjRequest;
import com.braberio.yej.merchant.request.MsgException;
import com.braberio.yej.merchant.request.ResultObjInterface;
import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.request.user.CheckLoginRequest;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.utils.TokenException;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.abnormal.AbPenaltyCommitVO;
import com.google.gson.reflect.TypeToken;

public class AbCommitPenaltyRequest extends BaseObjRequest<AbPenaltyCommitVO, String> {
    public AbCommitPenaltyRequest(Context activeContext, AbPenaltyCommitVO requestData, boolean isbackground, ResultObjInterface<String> listener) {
        super(activeContext, requestData, isbackground, listener);
    }

    @Override
    public ResultVO<String> Query_Process() throws TokenException, MsgException, Exception {
        ResultVO<String> vo = query();
        if (vo.tokenOut()) {
            TokenRequest.queryToken(activeContext);
            vo = query();
        }
        if (vo.timeOut()) {
            boolean flag = CheckLoginRequest.reLogin(activeContext);
            // A failed re-login ends the process with a MsgException carrying the user-facing
            // account message, so no further request is sent.
            if (!flag) {
                throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
            }
            vo = query();
        }
        return vo;
    }

    @Override
    protected ResultVO<String> query() throws Exception {
        String json = gson.toJson(requestData);
        String url = AppConfig.SERVER + "protal/abnormal/clickPayIndemnity.do";
        // The session id and token are read on every call instead of being kept, so the retry
        // after queryToken sends whatever values are current at that moment.
        String resultjson = HttpUtils.post(url, json, SaveUserInfo.getSessionId(activeContext), TokenRequest.getToken(activeContext));
        ResultVO<String> vo = gson.fromJson(resultjson, new TypeToken<ResultVO<String>>() {
        }.getType());
        return vo;
    }
}
