/*
 * Posts a String request to protal/shop/sublist.do with the stored session id and the current
 * token, and parses the reply into a ResultTVO with String elements. Query_Process does the whole
 * exchange in one post, with no token refresh or re-login retry. Any tokenOut or timeOut result is
 * returned to the caller as received.
 */
package com.braberio.yej.merchant.request.user;

import com.braberio.yej.merchant.AppConfig;
import android.content.Context;

import com.braberio.yej.merchant.request.BaseListRequest;
import com.braberio.yej.merchant.request.MsgException;
import com.braberio.yej.merchant.request.ResultListInterface;
import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.utils.TokenException;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 获取子账号列表
 */
public class SubAccountQueryRequest extends
        BaseListRequest<String, String> {

    public SubAccountQueryRequest(Context activeContext,
                                  String requestData, boolean isbackground,
                                  ResultListInterface<String> listener) {
        super(activeContext, requestData, isbackground, listener);
    }

    @Override
    public ResultTVO<String> Query_Process()
            throws TokenException, MsgException, Exception {
        // A local default Gson shadows the inherited gson field for this call.
        Gson gson = new Gson();
        // Gson writes a String as a quoted JSON string, so a requestData of abc goes out as "abc".
        String json = gson.toJson(requestData);
        String url = AppConfig.SERVER + "protal/shop/sublist.do";
        String resultjson = HttpUtils.post(url,
                json, SaveUserInfo.getSessionId(activeContext), TokenRequest.getToken(activeContext));

        // 转换类
        Type myType = new TypeToken<ResultTVO<String>>() {
        }.getType();
        // The TypeToken carries ResultTVO<String> in full, so the String element type survives
        // erasure during parsing.
        ResultTVO<String> vo = gson.fromJson(resultjson, myType);

        return vo;
    }

    @Override
    protected ResultTVO<String> query() throws Exception {
        return null;
    }

}
