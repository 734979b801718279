/*
 * Creates an order. The OrderCommitVO is posted as JSON to createorder and the reply is parsed
 * into a ResultVO of OrderCommitResultVO. Query_Process may post the same body up to three times:
 * once at first, once after a token refresh and once after a re-login.
 */
package com.braberio.yej.merchant.request.createorder;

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
import com.braberio.yej.merchant.vo.createorder.OrderCommitResultVO;
import com.braberio.yej.merchant.vo.createorder.OrderCommitVO;
import com.google.gson.reflect.TypeToken;

public class OrderCommitRequest extends BaseObjRequest<OrderCommitVO,OrderCommitResultVO> {
    public OrderCommitRequest(Context activeContext, OrderCommitVO requestData, boolean isbackground, ResultObjInterface<OrderCommitResultVO> listener) {
        super(activeContext, requestData, isbackground, listener);
    }

    @Override
    public ResultVO<OrderCommitResultVO> Query_Process() throws TokenException, MsgException, Exception {
        // Each repeat re-serializes and posts the same OrderCommitVO, and nothing here tells a
        // first attempt apart from a retry.
        ResultVO<OrderCommitResultVO> vo = query();
        if (vo.tokenOut()) {
            TokenRequest.queryToken(activeContext);
            vo = query();
        }
        if (vo.timeOut()) {
            // This check sees the latest reply, which may be the one from the token retry.
            // Re-login runs only when that reply reports timeOut.
            boolean flag = CheckLoginRequest.reLogin(activeContext);
            if (!flag) {
                throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
            }
            vo = query();
        }
        return vo;
    }

    @Override
    protected ResultVO<OrderCommitResultVO> query() throws Exception {
        String json = gson.toJson(requestData);
        // The endpoint path is joined directly onto AppConfig.SERVER with no separator added, so
        // SERVER is expected to end with a slash.
        String url = AppConfig.SERVER + "protal/order/createorder.do";
        String resultjson = HttpUtils.post(url, json, SaveUserInfo.getSessionId(activeContext), TokenRequest.getToken(activeContext));
        ResultVO<OrderCommitResultVO> vo = gson.fromJson(resultjson, new TypeToken<ResultVO<OrderCommitResultVO>>() {
        }.getType());
        return vo;
    }
}
