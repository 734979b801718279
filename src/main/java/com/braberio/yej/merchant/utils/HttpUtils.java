/*
 * Sends HTTP POST requests and returns the response body as a UTF-8 string. The body is either a
 * multipart upload of files or a URL-encoded form carrying one "json" field built by
 * ParameterUtil. Each call builds its own DefaultHttpClient with connection and socket timeouts,
 * and shuts its connection manager down when the call ends. The "sessionid" and "access_token"
 * headers are added only when non-null. A non-200 status or an I/O failure reaches the caller as a
 * plain Exception wrapping the IOException.
 */
package com.braberio.yej.merchant.utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	/**
	 * 私有构造方法，不允许被实例化!初始化HttpTools类的实例会出异常!
	 * 
	 * @throws IllegalAccessException
	 */
	private HttpUtils() throws IllegalAccessException {
		// Throwing here makes even reflective construction fail, so the class is used only through
		// its static methods.
		throw new IllegalAccessException("HttpTools不允许实例化!");
	}

	/**
	 * 提交文件参数,采用http(post)方法
	 * @param uri:link路径
	 * @param files:文件参数
	 * @param sessionid:登录标识
	 * @param token: 设备标识
	 * @return:返回的信息
	 * @throws Exception
	 */
	public static String post(String uri,FormFile[] files,String sessionid,String token) throws Exception {
		try {
			HttpPost request = new HttpPost(uri);
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			int connecttime=10 * 1000;
			if (files != null && files.length > 0) {
				for(FormFile file:files){
					if (file != null) {
						ContentBody body = new FileBody(file.getFile());
						entity.addPart(file.getParameterName(), body);
					}
				}
				// The timeout grows with the array length, null entries included: three files give
				// 3*10*1000 = 30000 ms for both connect and read. An empty or null array keeps
				// 10000 ms and sends an empty multipart body.
				connecttime=files.length*10*1000;
			}
			request.setEntity(entity);
			if(sessionid!=null)
				request.setHeader("sessionid", sessionid);
			if(token!=null)
				request.setHeader("access_token", token);
			
			HttpParams hparams = new BasicHttpParams();
			hparams.setParameter("http.connection.timeout", connecttime);
			hparams.setParameter("http.socket.timeout", connecttime);
			HttpClient _client = new DefaultHttpClient(hparams);
			
			try {
				HttpResponse response = _client.execute(request);
				if(response.getStatusLine().getStatusCode() == 200){
					return EntityUtils.toString(response.getEntity(), "UTF-8");
				}else{
					// A non-200 status becomes an IOException so that the outer catch reports it
					// with the same message as a network failure.
					throw new IOException();
				}
			} finally {
				// Runs on success and on failure, releasing the connections of this one-off
				// client.
				_client.getConnectionManager().shutdown();
			}
		} catch (IOException e) {
			throw new Exception("服务器连接失败或超时", e);
		}
	}
	
	/**
	 * 提交参数,采用http(post)方法
	 * @param uri:link路径
	 * @param params:参数
	 * @param sessionid:登录标识
	 * @param token: 设备标识
	 * @return:返回的信息
	 * @throws Exception
	 */
	public static String post(String uri, String params,String sessionid,String token) throws Exception {
		try {
			HttpPost request = new HttpPost(uri);
			// The whole params string becomes the value of a single form field named "json".
			List<NameValuePair> requestParams = ParameterUtil.getRequestParams(params);
			request.setEntity(new UrlEncodedFormEntity(requestParams, "UTF-8"));
			if(sessionid!=null)
				request.setHeader("sessionid", sessionid);
			if(token!=null)
				request.setHeader("access_token", token);
			int connecttime=10 * 1000;//链接超时时间
			HttpParams hparams = new BasicHttpParams();
			hparams.setParameter("http.connection.timeout", connecttime);
			hparams.setParameter("http.socket.timeout", connecttime);
			HttpClient _client = new DefaultHttpClient(hparams);
			
			try {
				HttpResponse response = _client.execute(request);
				if(response.getStatusLine().getStatusCode() == 200){
					return EntityUtils.toString(response.getEntity(), "UTF-8");
				}else{
					throw new IOException();
				}
			} finally {
				_client.getConnectionManager().shutdown();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception("服务器连接失败或超时", e);
		}
	}
}
