/*
 * Asks the server to send a password reset code by posting a FindPwdCodeQueryVO as JSON to the pwd
 * send-reset-code endpoint. No session is attached. Query_Process handles only an expired token,
 * by refreshing it and querying once more. A timeout reply is returned to the caller as is, with
 * no re-login.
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
import com.braberio.yej.merchant.vo.user.FindPwdCodeQueryVO;
import com.google.gson.reflect.TypeToken;

public class FindPwdCodeQueryRequest extends
        BaseObjRequest<FindPwdCodeQueryVO, String> {

    public FindPwdCodeQueryRequest(Context activity,
                                   FindPwdCodeQueryVO requestData, boolean isbackground,
                                   ResultObjInterface<String> listener) {
        super(activity, requestData, isbackground, listener);
    }

    @Override
    public ResultVO<String> Query_Process() throws TokenException, MsgException,
            Exception {
        ResultVO<String> vo = query();
        // There is no timeOut branch, so the caller sees a timed-out result directly.
        if (vo.tokenOut()) {
            TokenRequest.queryToken(activeContext);
            vo = query();
        }
        return vo;
    }

    @Override
    protected ResultVO<String> query() throws Exception {
        String json = gson.toJson(requestData);
        String url = AppConfig.SERVER + "pwd/sendResetCode.do";
        // A null session id is passed, so the call is made without a logged-in session and relies
        // only on the token.
        String resultjson = HttpUtils.post(url, json, null,
                TokenRequest.getToken(activeContext));
        ResultVO<String> vo = gson.fromJson(resultjson,
                new TypeToken<ResultVO<String>>() {
                }.getType());
        return vo;
    }

}
