/*
 * Fetches clothes waiting for merchant dispatch as a list result from findStaffMerchantCloth.do.
 * Query_Process wraps query() with recovery: an expired token is refreshed and the post repeated,
 * and a timed-out session is logged in again and the post repeated. query() serializes the request
 * object, posts it with the stored session id and token, and parses the reply.
 */
package com.braberio.yej.merchant.request.hand;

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
import com.braberio.yej.merchant.vo.hand.MechantClothesQueryVO;
import com.braberio.yej.merchant.vo.hand.ToMechantClothesVO;
import com.google.gson.reflect.TypeToken;

/**
 * 查询待取衣服信息（商家待派单）
 */
public class ToMechantClothesQueryRequest extends BaseListRequest<MechantClothesQueryVO,ToMechantClothesVO> {
	
	
	public ToMechantClothesQueryRequest(Context activeContext,
			MechantClothesQueryVO requestData, boolean isbackground,
			ResultListInterface<ToMechantClothesVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	@Override
	public ResultTVO<ToMechantClothesVO> Query_Process() throws TokenException,
			MsgException, Exception {
		ResultTVO<ToMechantClothesVO> vo = query();
		// The token test runs before the timeout test, so a reply from the refreshed-token repeat
		// can still reach re-login. At most three posts are made.
		if(vo.tokenOut()){
			TokenRequest.queryToken(activeContext);
			vo = query();
		}
		if(vo.timeOut()){
			boolean flag = CheckLoginRequest.reLogin(activeContext);
			if(!flag){
				// A failed re-login ends the call with this exception rather than returning the
				// timed-out result.
				throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
			}else{
				vo = query();
			}
		}
		return vo;
	}

	@Override
	protected ResultTVO<ToMechantClothesVO> query() throws Exception {
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/delivery/findStaffMerchantCloth.do";
		String resultjson = HttpUtils.post(url, json, SaveUserInfo.getSessionId(activeContext), TokenRequest.getToken(activeContext));
		// The anonymous TypeToken keeps the generic element type that a plain class literal loses
		// to erasure.
		ResultTVO<ToMechantClothesVO> vo = gson.fromJson(resultjson, new TypeToken<ResultTVO<ToMechantClothesVO>>() {}.getType());
		return vo;
	}

}
