/*
 * Uploads the image files for one garment order in the background and records the result on the
 * order record that YApp keeps for a barcode. The static helpers put a list of DefectSubVO, a file
 * type (0 whole, 1 defect, 2 attachment) and a barcode into an Intent and start the service.
 * onStartCommand unpacks these and starts a FileThread, which posts all the files in one request
 * and sends a Message to the handler. On success the handler stores the returned data and sets
 * state 2. On failure it sets state 3 and restarts the upload through the same helpers until a
 * per-record counter reaches three.
 */
package com.braberio.yej.merchant;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.utils.FormFile;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.createorder.AttachmentVO;
import com.braberio.yej.merchant.vo.sys.DefectSubVO;
import com.braberio.yej.merchant.vo.sys.OrderClothesVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpFileService extends Service {
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound, so all work arrives
		// through onStartCommand.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public static void stopUpFileService(Context context) {
		Intent ie = new Intent(context, UpFileService.class);
		// Stopping the service does not interrupt a FileThread that is already running.
		context.stopService(ie);
	}

	/**
	 * 上传文件
	 */
	public static void uploadDefectFiles(Context context,
			List<DefectSubVO> list, String barcode) {
		if (context != null) {
			Intent ie = new Intent(context, UpFileService.class);
			// The list must be a Serializable List implementation such as ArrayList, otherwise
			// this cast throws ClassCastException.
			ie.putExtra("defect", (Serializable) list);
			ie.putExtra("filetype", 1);
			ie.putExtra("barcode", barcode);
			context.startService(ie);
		}
	}

	/**
	 * 上传文件
	 */
	public static void uploadWholeFiles(Context context,
			List<DefectSubVO> list, String barcode) {
		if (context != null) {
			Intent ie = new Intent(context, UpFileService.class);
			ie.putExtra("defect", (Serializable) list);
			ie.putExtra("filetype", 0);
			ie.putExtra("barcode", barcode);
			context.startService(ie);
		}
	}

	/**
	 * 上传文件
	 */
	public static void uploadAttachFiles(Context context,
			List<DefectSubVO> list, String barcode) {
		if (context != null) {
			Intent ie = new Intent(context, UpFileService.class);
			ie.putExtra("defect", (Serializable) list);
			ie.putExtra("filetype", 2);
			ie.putExtra("barcode", barcode);
			context.startService(ie);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 获得数据
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
				// Intents without both keys are ignored; barcode is optional and arrives as null
				// when absent.
				if (b.containsKey("defect") && b.containsKey("filetype")) {
					@SuppressWarnings("unchecked")
					List<DefectSubVO> list = (List<DefectSubVO>) b
							.getSerializable("defect");
					int filetype = b.getInt("filetype");
					String barcode = b.getString("barcode", null);
					// Each start command gets its own thread, so uploads for several barcodes or
					// file types can run at the same time.
					new FileThread(list, filetype, barcode).start();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 文件上传异步线程
	 * 
	 */
	class FileThread extends Thread {
		private FormFile[] files;
		private String memo;
		private int filetype;
		private String barcode;

		/**
		 * Builds one FormFile per entry, keeping the list order. It joins the descriptions with
		 * "&": for descriptions "a" and "b", joined is "&a&b" and memo becomes "a&b". An empty
		 * list gives no files and an empty memo.
		 */
		public FileThread(List<DefectSubVO> list, int filetype, String barcode) {
			this.files = new FormFile[list.size()];

			String joined = "";
			for (int i = 0; i < list.size(); i++) {
				this.files[i] = new FormFile(list.get(i).getFilepath());
				// Each entry needs a non-null description, because toString is called on it.
				joined += "&" + list.get(i).getDescc().toString();
			}
			if (joined.length() > 0) {
				memo = joined.substring(1);
			}
			else {
				memo = "";
			}
			this.filetype = filetype;
			this.barcode = barcode;
		}

		@Override
		public void run() {
			// The message is bound to the handler, so sendToTarget delivers it to handleMessage on
			// the thread that created the service, not on this worker.
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			// filetype and barcode go into the bundle before the request, so the handler can route
			// both the success and the failure cases.
			b.putInt("filetype", filetype);
			b.putString("barcode", barcode);
			try {
				String url = AppConfig.SERVER + "upload/upload2.do";
				String responsejson = HttpUtils.post(url, files,
						SaveUserInfo.getSessionId(UpFileService.this),
						TokenRequest.getToken(UpFileService.this));

				// An empty response and an unsuccessful ResultVO both throw into the catch block,
				// so every failure reaches the handler as what 1 with no "result".
				if (responsejson != null && !responsejson.equals("")) {
					Gson gson = new Gson();
					ResultVO<String> vo = gson.fromJson(responsejson,
							new TypeToken<ResultVO<String>>() {
							}.getType());
					if (vo.success()) {
						b.putString("result", vo.getData());
						b.putString("memo", memo);
					}
					else {
						throw new Exception();
					}
				}
				else {
					throw new Exception();
				}
				// Reached only when the server reported success and the result and memo were
				// stored.
				msg.what = 0;
			}
			catch (Exception e) {
				msg.what = 1;
				e.printStackTrace();
			}
			msg.setData(b);
			msg.sendToTarget();
		}
	}

	// filetype: 0 整体图片, 1 瑕疵图片, 2 附件图片
	// 状态: 1 上传中, 2 上传成功, 3 上传失败
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int filetype = b.getInt("filetype");
			String barcode = b.getString("barcode", "");
			YApp app = (YApp) getApplication();
			OrderClothesVO vo = app.getClothesVO(barcode);
			// If no order record exists for the barcode, the message is dropped with no broadcast.
			if (vo != null) {
				if (msg.what == 0) {
					String result = b.getString("result", "");
					switch (filetype) {
					case 0:
						vo.setClothimage(result);
						vo.setWholestate(2);
						sendBroadCast(barcode, 0);
						break;
					case 1:
						String memo = b.getString("memo", null);
						vo.setImagedescr(memo);
						vo.setImages(result);
						vo.setDefectstate(2);
						sendBroadCast(barcode, 1);
						break;
					case 2:
						List<AttachmentVO> attach = vo.getAttachmentlist();
						memo = b.getString("memo", null);
						if (attach != null && attach.size() > 0
								&& barcode != null) {
							for (int i = 0; i < attach.size(); i++) {
								// The attachment is matched by its own barcode against the message
								// barcode, and only the first match is updated.
								if (attach.get(i).getBarcode().equals(barcode)) {
									attach.get(i).setImages(result);
									attach.get(i).setImagesdescr(memo);
									attach
											.get(i)
											.setAttachstate(2);
									break;
								}
							}
						}
						// The broadcast is sent even if no attachment matched.
						sendBroadCast(barcode, 2);
						break;
					}
				}
				else {
					switch (filetype) {
					case 0:
						int wholeCount = vo.getWholeUploadCount();
						// State 3 is overwritten with 1 when a retry starts, so 3 remains only
						// once the counter has run out. Trace: the counter goes 0→1, 1→2 and 2→3
						// on three retries; the next failure sees 3 and broadcasts, giving four
						// attempts in all.
						vo.setWholestate(3);
						if (wholeCount < 3) {
							vo.setWholeUploadCount(wholeCount + 1);
							List<DefectSubVO> wholeList = new ArrayList<DefectSubVO>();
							// The retry rebuilds a single-entry list from the record's whole-image
							// path with description "main" instead of reusing the original list.
							DefectSubVO mainFile = new DefectSubVO();
							mainFile.setDescc("main");
							mainFile.setFilepath(vo.getWholeImagePath());
							wholeList.add(mainFile);
							vo.setWholestate(1);
							uploadWholeFiles(UpFileService.this, wholeList,
									barcode);
						}
						else {
							sendBroadCast(barcode, 0);
						}
						break;
					case 1:
						vo.setDefectstate(3);
						int defectCount = vo.getDefectUploadCount();
						if (defectCount < 3) {
							// The defect retry resends the record's full defect list.
							List<DefectSubVO> defectList = vo.getDefectlist();
							vo.setDefectUploadCount(defectCount + 1);
							vo.setDefectstate(1);
							uploadDefectFiles(UpFileService.this, defectList,
									barcode);
						}
						else {
							sendBroadCast(barcode, 1);
						}
						break;
					case 2:
						List<AttachmentVO> attach = vo.getAttachmentlist();
						AttachmentVO av = null;
						if (attach != null && attach.size() > 0
								&& barcode != null) {
							for (int i = 0; i < attach.size(); i++) {
								if (attach.get(i).getBarcode().equals(barcode)) {
									av = attach.get(i);
									break;
								}
							}
						}
						// A failure with no matching attachment is neither retried nor broadcast.
						if (av != null) {
							av.setAttachstate(3);
							int attachCount = av.getAttachUploadCount();
							if (attachCount < 3) {
								av.setAttachUploadCount(attachCount + 1);
								av.setAttachstate(1);
								List<DefectSubVO> attachList = av.getDefectlist();
								if (attachList != null && barcode != null) {
									av.setAttachstate(1);
									uploadAttachFiles(UpFileService.this, attachList,
											barcode);
								}
							}
							else {
								sendBroadCast(barcode, 2);
							}
						}
						break;
					}
				}
			}
		}
	};

	/**
	 * The broadcast carries only the barcode and the file type, so receivers read the success or
	 * failure state from the shared order record.
	 */
	private void sendBroadCast(String barcode, int type) {
		Intent ie = new Intent();
		ie.setAction("upload");
		ie.putExtra("barcode", barcode);
		ie.putExtra("type", type);
		this.sendBroadcast(ie);
	}

}
