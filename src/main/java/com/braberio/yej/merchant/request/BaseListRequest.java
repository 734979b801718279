/*
 * Base for requests whose result is a ResultTVO. send() checks connectivity, can show a waiting
 * dialog, and then on a worker thread refreshes the token if needed and runs the subclass's
 * Query_Process. The worker thread reports the outcome to requestHandler as a message code. The
 * handler dismisses the dialog and calls the listener's QuerySuccess or QueryError, so callbacks
 * run on the handler's thread, not the worker.
 */
package com.braberio.yej.merchant.request;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.utils.TokenException;
import com.braberio.yej.merchant.vo.ResultTVO;
import com.google.gson.Gson;

public abstract class BaseListRequest<T, K> {
	protected Context activeContext;
	protected T requestData;
	protected Gson gson;
	private AlertDialog dialog;
	/**
	 * May be null, in which case results are dropped after the dialog is dismissed.
	 */
	private ResultListInterface<K> listener;
	private Thread th;
	private boolean background;
	
	public BaseListRequest(Context activeContext, T requestData, boolean isbackground, ResultListInterface<K> listener){
		this.activeContext = activeContext;
		this.requestData = requestData;
		this.listener = listener;
		this.background = isbackground;
		
		this.gson = new Gson();
	}
	
	/**
	 * Message codes: 0 means a non-null result, 1 an unexpected exception, 2 a MsgException whose
	 * text is in obj, and 3 a token failure.
	 */
	private RequestHandler requestHandler = new RequestHandler(){
		public void handleMessage(Message msg) {
			if(dialog != null) dialog.dismiss();
			if(listener != null){
				switch(msg.what){
				case 0:
					@SuppressWarnings("unchecked")
					ResultTVO<K> obj = (ResultTVO<K>)msg.obj;
					// A result whose success() is false goes to QueryError with the server's
					// message, not to QuerySuccess.
					if(obj.success()){
						// Any exception thrown inside the listener's QuerySuccess is caught and
						// turned into a QueryError call with a fixed text.
						try {
							listener.QuerySuccess(obj);
						} catch (Exception e) {
							listener.QueryError("数据解析失败，请联系开发人员");
						}
					}
					else 
						listener.QueryError(obj.getMsg());
					break;
				case 1:
					listener.QueryError("请求操作失败");
					break;
				case 2:
					listener.QueryError(msg.obj.toString());
					break;
				case 3:
					listener.QueryError("非法请求");
					break;
				}
			}
		}
	};
	
	/**
	 * Without a connection it only shows a toast, and the listener is never called.
	 */
	public void send(){
		if(!RequestHandler.checkConnection(activeContext)){
			Toast.makeText(activeContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}else{
			// Background requests show no dialog. Foreground ones show a cancelable spinner dialog
			// that the handler dismisses.
			if(!background){
				dialog = new AlertDialog.Builder(activeContext).create();
			    dialog.setCancelable(true);
			    dialog.setCanceledOnTouchOutside(true);
			    dialog.show();
			    Window window = dialog.getWindow();
			    window.setContentView(R.layout.watingview);
			    
			    ImageView img = (ImageView)window.findViewById(R.id.img_wating);
			    img.setAnimation(AnimationUtils.loadAnimation(activeContext, R.anim.uej_wating));
				    
			    WindowManager m = window.getWindowManager();
			    Display d = m.getDefaultDisplay();
			    WindowManager.LayoutParams p = window.getAttributes();
			    Point outSize = new Point();
			    d.getSize(outSize);
			    // The factor 1.0 makes the dialog exactly as wide as the screen, e.g. 1080 px on a
			    // 1080 px display.
			    p.width = (int)(outSize.x * 1.0);
			    window.setAttributes(p);
			}
			    
			(th = new Thread(){
				public void run() {
					Message msg = requestHandler.obtainMessage();
					try {
						// The token is fetched again before the query when it is missing, expired
						// or within 60 seconds of expiry. Failure to fetch it ends up as code 3.
						if(TokenRequest.isTimeOut(activeContext)) TokenRequest.queryToken(activeContext);
						ResultTVO<K> result = Query_Process();
						// A null result is reported through the MsgException path as code 2.
						if(result == null){
							throw new MsgException("查询失败");
						}else{
							msg.what = 0;
							msg.obj = result;
						}
					} catch (TokenException e) {
						msg.what = 3;
						msg.obj = "非法请求";
					} catch (MsgException e) {
						msg.what = 2;
						msg.obj = e.getMessage();
						e.printStackTrace();
					} catch (Exception e) {
						msg.what = 1;
						msg.obj = "系统异常";
						e.printStackTrace();
					}
					
					msg.sendToTarget();
				}
				
			}).start();
		}
		
	}

	/**
	 * 处理请求
	 * 
	 * */
	public abstract ResultTVO<K> Query_Process() throws TokenException, MsgException, Exception;
	
	/**
	 * 查询
	 * 
	 * */
	protected abstract ResultTVO<K> query() throws Exception;
}
