/*
 * Loads the system message list. query() posts requestData as JSON to the messagelist endpoint
 * with the session id and token, and Gson rebuilds the reply as a ResultTVO<MsgSysVO>.
 * Query_Process decides retries from the reply's flags: tokenOut triggers TokenRequest.queryToken
 * and one re-query, and timeOut triggers CheckLoginRequest.reLogin and one re-query.
 */
package com.braberio.yej.merchant.request.msg;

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
import com.braberio.yej.merchant.vo.msg.MsgSysQueryVO;
import com.braberio.yej.merchant.vo.msg.MsgSysVO;
import com.google.gson.reflect.TypeToken;

public class MsgSysQueryRequest extends
        BaseListRequest<MsgSysQueryVO, MsgSysVO> {

    public MsgSysQueryRequest(Context activeContext,
                              MsgSysQueryVO requestData, boolean isbackground,
                              ResultListInterface<MsgSysVO> listener) {
        super(activeContext, requestData, isbackground, listener);
    }

    /**
     * Example: the first reply is tokenOut, the second is timeOut, the re-login succeeds, and the
     * third reply is returned whatever its flags say.
     */
    @Override
    public ResultTVO<MsgSysVO> Query_Process() throws TokenException,
            MsgException, Exception {
        ResultTVO<MsgSysVO> vo = query();
        if (vo.tokenOut()) {
            // 重新获取token
            TokenRequest.queryToken(activeContext);
            vo = query();
        }

        if (vo.timeOut()) {
            // 可能session过期，重新登录
            boolean flag = CheckLoginRequest.reLogin(activeContext);
            // If reLogin returns false, no further query is sent and the caller gets a
            // MsgException.
            if (!flag) {
                throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
            }
            vo = query();
        }
        return vo;
    }

    @Override
    protected ResultTVO<MsgSysVO> query() throws Exception {
        String json = gson.toJson(requestData);
        String url = AppConfig.SERVER + "protal/message/messagelist.do";
        String resultjson = HttpUtils.post(url, json,
                SaveUserInfo.getSessionId(activeContext),
                TokenRequest.getToken(activeContext));
        // The anonymous TypeToken subclass captures the full ResultTVO<MsgSysVO> type. Passing
        // ResultTVO.class alone would leave the elements as Gson's default map objects.
        ResultTVO<MsgSysVO> vo = gson.fromJson(resultjson,
                new TypeToken<ResultTVO<MsgSysVO>>() {
                }.getType());
        return vo;
    }
}
