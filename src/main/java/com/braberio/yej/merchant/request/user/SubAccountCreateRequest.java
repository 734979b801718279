/*
 * Posts a SubAccountCreateVO as JSON to protal/shop/createSubAccount.do with the stored session id
 * and the current token, and parses the reply into a ResultVO with a String payload. The whole
 * exchange happens inside Query_Process with a single post. There is no token refresh or re-login
 * retry, so tokenOut or timeOut results go back to the caller unchanged.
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
import com.braberio.yej.merchant.vo.user.SubAccountCreateVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 创建子账号 商家接口
 */
public class SubAccountCreateRequest extends BaseObjRequest<SubAccountCreateVO, String> {

    public SubAccountCreateRequest(Context activeContext, SubAccountCreateVO requestData,
                                   boolean isbackground, ResultObjInterface<String> listener) {
        super(activeContext, requestData, isbackground, listener);
    }

    @Override
    public ResultVO<String> Query_Process() throws TokenException,
            MsgException, Exception {
        // This local Gson shadows the inherited gson field, so serialization here uses a default
        // Gson for this call only.
        Gson gson = new Gson();
        String json = gson.toJson(requestData);
        String url = AppConfig.SERVER + "protal/shop/createSubAccount.do";
        // The session id and token are read once, just before this single post.
        String resultjson = HttpUtils.post(url,
                json, SaveUserInfo.getSessionId(activeContext), TokenRequest.getToken(activeContext));

        // 转换类
        Type myType = new TypeToken<ResultVO<String>>() {
        }.getType();
        // The TypeToken keeps the generic argument String of ResultVO, which a class literal would
        // lose to erasure.
        ResultVO<String> vo = gson.fromJson(resultjson, myType);

        return vo;
    }

    @Override
    protected ResultVO<String> query() throws Exception {
        return null;
    }

}
