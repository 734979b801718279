/*
 * Fetches a list of EstimateDetailVO rows by posting an EstimateDetailQueryVO as JSON to the shop
 * achievement-info endpoint. Query_Process calls query, inspects the reply, and may call it twice
 * more. The first retry follows a token refresh on an expired-token reply. The second follows a
 * re-login on a timeout reply. A re-login that returns false stops the flow with a MsgException,
 * whose message tells the user to leave and log in again.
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
import com.braberio.yej.merchant.vo.user.EstimateDetailQueryVO;
import com.braberio.yej.merchant.vo.user.EstimateDetailVO;
import com.google.gson.reflect.TypeToken;

public class EstimateDetailQueryRequest extends
        BaseListRequest<EstimateDetailQueryVO, EstimateDetailVO> {

    public EstimateDetailQueryRequest(Context activity,
                                      EstimateDetailQueryVO requestData, boolean isbackground,
                                      ResultListInterface<EstimateDetailVO> listener) {
        super(activity, requestData, isbackground, listener);
    }

    @Override
    public ResultTVO<EstimateDetailVO> Query_Process() throws TokenException,
            MsgException, Exception {
        // A result that is neither tokenOut nor timeOut, success or business error alike, is
        // returned straight from this first call.
        ResultTVO<EstimateDetailVO> vo = query();
        if (vo.tokenOut()) {
            TokenRequest.queryToken(activeContext);
            vo = query();
        }
        if (vo.timeOut()) {
            // reLogin may post up to three login attempts itself before answering false.
            boolean flag = CheckLoginRequest.reLogin(activeContext);
            if (!flag) {
                throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
            }
            vo = query();
        }
        return vo;
    }

    @Override
    protected ResultTVO<EstimateDetailVO> query() throws Exception {
        String json = gson.toJson(requestData);
        // Same session-and-token post as the other shop queries; only the path and the element
        // type differ.
        String url = AppConfig.SERVER + "protal/shop/findAchievementInfo.do";
        String resultjson = HttpUtils.post(url, json,
                SaveUserInfo.getSessionId(activeContext),
                TokenRequest.getToken(activeContext));
        // The generic ResultTVO<EstimateDetailVO> type must be captured by TypeToken, or Gson
        // would build list elements as maps rather than EstimateDetailVO.
        ResultTVO<EstimateDetailVO> vo = gson.fromJson(resultjson,
                new TypeToken<ResultTVO<EstimateDetailVO>>() {
                }.getType());
        return vo;
    }

}
