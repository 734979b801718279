/*
 * Sends an OrderReceiveMoneyVO to the userConfirmRefund endpoint and reads the reply as a ResultVO
 * whose payload is a String. query() serializes requestData again on every call, so each retry
 * posts an identical body. Query_Process allows one retry after a token refresh when tokenOut is
 * set, and one more after a re-login when the then-latest reply has timeOut. If re-login fails, it
 * throws MsgException.
 */
package com.braberio.yej.merchant.request.order;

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
import com.braberio.yej.merchant.vo.order.OrderReceiveMoneyVO;
import com.google.gson.reflect.TypeToken;

public class OrderReceiveMoneyRequest extends BaseObjRequest<OrderReceiveMoneyVO, String> {

    public OrderReceiveMoneyRequest(Context activeContext, OrderReceiveMoneyVO requestData, boolean isbackground, ResultObjInterface<String> listener) {
        super(activeContext, requestData, isbackground, listener);
    }

    /**
     * The flags are checked on the reply in hand, so a second tokenOut after the token retry is
     * passed back to the caller unchanged.
     */
    @Override
    public ResultVO<String> Query_Process() throws TokenException, MsgException, Exception {
        ResultVO<String> vo = query();
        if (vo.tokenOut()) {
            // 重新获取token
            TokenRequest.queryToken(activeContext);
            // 重新提交请求
            vo = query();
        }

        if (vo.timeOut()) {
            // 可能session过期，重新登录
            boolean flag = CheckLoginRequest.reLogin(activeContext);
            // No third post is made when re-login returns false; the exception carries a fixed
            // user-facing message.
            if (!flag) {
                throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
            }
            // 重新提交请求
            vo = query();
        }
        return vo;
    }

    @Override
    protected ResultVO<String> query() throws Exception {
        String json = gson.toJson(requestData);
        String url = AppConfig.SERVER + "protal/order/userConfirmRefund.do";
        String resultjson = HttpUtils.post(url, json,
                SaveUserInfo.getSessionId(activeContext),
                TokenRequest.getToken(activeContext));
        // The payload is typed as String, so Gson maps the reply's data field to text rather than
        // to a structured object.
        ResultVO<String> vo = gson.fromJson(resultjson,
                new TypeToken<ResultVO<String>>() {
                }.getType());
        return vo;
    }
}
