/*
 * Fetches a list for the abnormal-clothes query. It posts an AbClothesQueryVO as JSON and parses
 * the reply into a ResultTVO of AbClothesVO. Query_Process wraps the single HTTP call in query
 * with two recovery steps. A token-expired reply triggers a token refresh and one retry, and then
 * a timed-out reply triggers a re-login and one more retry.
 */
package com.braberio.yej.merchant.request.abnormal;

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
import com.braberio.yej.merchant.vo.abnormal.AbClothesQueryVO;
import com.braberio.yej.merchant.vo.abnormal.AbClothesVO;
import com.google.gson.reflect.TypeToken;

public class AbClothesQueryRequest extends BaseListRequest<AbClothesQueryVO, AbClothesVO> {
    public AbClothesQueryRequest(Context activeContext, AbClothesQueryVO requestData, boolean isbackground, ResultListInterface<AbClothesVO> listener) {
        super(activeContext, requestData, isbackground, listener);
    }

    @Override
    public ResultTVO<AbClothesVO> Query_Process() throws TokenException, MsgException, Exception {
        ResultTVO<AbClothesVO> vo = query();
        if (vo.tokenOut()) {
            TokenRequest.queryToken(activeContext);
            vo = query();
        }
        // This check comes after the token branch, so a retry made with a fresh token that comes
        // back timed out still takes the re-login path.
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
    protected ResultTVO<AbClothesVO> query() throws Exception {
        String json = gson.toJson(requestData);
        String url = AppConfig.SERVER + "protal/abnormal/findClothInfo.do";
        String resultjson = HttpUtils.post(url, json, SaveUserInfo.getSessionId(activeContext), TokenRequest.getToken(activeContext));
        ResultTVO<AbClothesVO> vo = gson.fromJson(resultjson, new TypeToken<ResultTVO<AbClothesVO>>() {
        }.getType());
        return vo;
    }
}
