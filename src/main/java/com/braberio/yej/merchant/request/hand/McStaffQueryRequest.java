/*
 * Looks up MerchantStaffVO entries by posting a StaffQueryVO as JSON to
 * protal/delivery/findMerchantStaff.do and decoding a ResultTVO. Query_Process calls query() and,
 * depending on the reply's tokenOut() and timeOut() flags, posts again after
 * TokenRequest.queryToken and after CheckLoginRequest.reLogin.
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
import com.braberio.yej.merchant.vo.hand.MerchantStaffVO;
import com.braberio.yej.merchant.vo.hand.StaffQueryVO;
import com.google.gson.reflect.TypeToken;

public class McStaffQueryRequest extends BaseListRequest<StaffQueryVO, MerchantStaffVO> {

	public McStaffQueryRequest(Context activeContext, StaffQueryVO requestData, boolean isbackground,
			ResultListInterface<MerchantStaffVO> listener) {
		super(activeContext, requestData, isbackground, listener);
	}

	/**
	 * Both recovery steps can fire for one call, in this order. When reLogin returns false, no
	 * reply is returned and a MsgException reaches the caller.
	 */
	@Override
	public ResultTVO<MerchantStaffVO> Query_Process() throws TokenException, MsgException, Exception {
		ResultTVO<MerchantStaffVO> vo = query();
		if (vo.tokenOut()) {
			TokenRequest.queryToken(activeContext);
			vo = query();
		}
		if (vo.timeOut()) {
			boolean flag = CheckLoginRequest.reLogin(activeContext);
			if (!flag) {
				throw new MsgException("当前帐号存在异常，请退出系统后重新登录");
			} else {
				vo = query();
			}
		}
		return vo;
	}

	@Override
	protected ResultTVO<MerchantStaffVO> query() throws Exception {
		// query() holds no state between calls. It serializes requestData, reads the session id
		// and token, posts, and decodes with a TypeToken so the element type survives erasure.
		String json = gson.toJson(requestData);
		String url = AppConfig.SERVER + "protal/delivery/findMerchantStaff.do";
		String resultjson = HttpUtils.post(url, json, SaveUserInfo.getSessionId(activeContext),
				TokenRequest.getToken(activeContext));

		ResultTVO<MerchantStaffVO> vo = gson.fromJson(resultjson, new TypeToken<ResultTVO<MerchantStaffVO>>() {
		}.getType());
		return vo;
	}

}
