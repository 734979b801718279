/*
 * Wraps a string as the only entry of a form-parameter list, named "json", which HttpUtils.post
 * URL-encodes as the request body.
 */
package com.braberio.yej.merchant.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ParameterUtil {
	
	public static List<NameValuePair> getRequestParams(final String json) {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new NameValuePair(){
			@Override
			public String getValue() {
				return json;
			}

			@Override
			public String getName() {
				return "json";
			}});
		return list;
	}
}
