/*
 * Builds one review row for a clothing item of an order being created and tracks whether its
 * photos have reached the server. The item data carries upload states for the whole-item photo,
 * the defect photos and each attachment's photos. getState folds these into one value that drives
 * the re-upload bar and canCommit. Outside callers report upload progress through
 * setImageUpdateState, while a tap on the re-upload bar runs uploadFile on a worker thread, which
 * retries failed groups and reports back through handler. The delete link confirms and then hands
 * the barcode to the listener.
 */
package com.braberio.yej.merchant.ui.createorder;

import com.braberio.yej.merchant.AppConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberio.yej.merchant.R;
import com.braberio.yej.merchant.request.TokenRequest;
import com.braberio.yej.merchant.ui.view.MessageConfirmDialog;
import com.braberio.yej.merchant.utils.FormFile;
import com.braberio.yej.merchant.utils.HttpUtils;
import com.braberio.yej.merchant.utils.SaveUserInfo;
import com.braberio.yej.merchant.utils.YTools;
import com.braberio.yej.merchant.vo.ResultVO;
import com.braberio.yej.merchant.vo.createorder.AttachmentVO;
import com.braberio.yej.merchant.vo.sys.DefectSubVO;
import com.braberio.yej.merchant.vo.sys.OrderClothesVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ReviewCreate {

	private LinearLayout view;
	private OrderClothesVO data;
	
	private String barcode;
	private ReviewCreateListener listener;

	private Activity activity;

	public ReviewCreate(Activity _activity, OrderClothesVO _data,
			ReviewCreateListener listener) {
		this.activity = _activity;
		this.data = _data;
		// The barcode is cached here and also set as the row's tag in createView, so callers can
		// match rows by barcode.
		this.barcode = data.getBarcode();
		this.listener = listener;
		createView();
	}

	public String getBarcode() {
		return barcode;
	}

	/**
	 * 这里是收到上传图片后的通知,修改状态
	 * 
	 * @param type
	 *            0==整体 1==缺陷 2附属
	 * @return 是否属于本条记录
	 */
	public boolean setImageUpdateState(String barcode, int type) {
		// Types 0 and 1 match against the item's own barcode, type 2 against any attachment
		// barcode. A match refreshes the bar from the combined state, not just the group that
		// changed: a whole-photo success while an attachment is still failed still shows the
		// re-upload bar.
		boolean find = false;
		switch (type) {
		case 0:
			if (data.getBarcode().equals(barcode)) {
				find = true;
			}
			break;
		case 1:
			if (data.getBarcode().equals(barcode)) {
				find = true;
			}
			break;
		case 2:
			List<AttachmentVO> attachList = data.getAttachmentlist();
			if (attachList != null && attachList.size() > 0) {
				for (AttachmentVO avo : attachList) {
					if (avo.getBarcode().equals(barcode)) {
						find = true;
						break;
					}
				}
			}
			break;
		}
		if (find) {
			int i = getState();
			switch (i) {
			case 0:
				llReupload.setVisibility(View.GONE);
				break;
			case 1:
				llReupload.setVisibility(View.VISIBLE);
				txtReupload.setText("图片正在上传中...");
				txtReupload.setBackgroundColor(Color.parseColor("#999999"));
				
				break;
			// This path also shows a toast, which the initial render in createView does not.
			case 2:
				llReupload.setVisibility(View.VISIBLE);
				txtReupload.setText("重新上传图片");

				Toast.makeText(activity, "当前网络状态较差，请手动上传图片",
						Toast.LENGTH_SHORT).show();
				txtReupload.setBackgroundColor(activity.getResources().getColor(R.color.top_background));
				break;
			}
		}
		return find;
	}

	// 0 = all images uploaded, 1 = uploading, 2 = an upload failed
	private int getState() {
		// Groups are checked in a fixed order and the first one that is uploading (1) or failed
		// (3) decides the result; any other value counts as done. With whole=2, defect=3 and an
		// attachment at 1 the result is 2, because defects are checked before attachments.
		int m = data.getWholestate();
		if (m == 1) {
			return 1;
		} else if (m == 3) {
			return 2;
		}
		m = data.getDefectstate();
		if (m == 1) {
			return 1;
		} else if (m == 3) {
			return 2;
		}

		List<AttachmentVO> attachList = data.getAttachmentlist();
		if (attachList != null && attachList.size() > 0) {
			for (AttachmentVO avo : attachList) {
				m = avo.getAttachstate();
				if (m == 1) {
					return 1;
				} else if (m == 3) {
					return 2;
				}
			}
		}
		return 0;
	}

	/**
	 * Commit is allowed only when no group is uploading or failed.
	 */
	public boolean canCommit() {
		int i = getState();
		if (i == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Called only after the user confirms deletion in the dialog; removing the row is left to the
	 * implementer.
	 */
	public interface ReviewCreateListener {
		public void onDelete(String barcode);
	}

	/**
	 * Assigned in createView, which the constructor calls, so setImageUpdateState and handler can
	 * rely on them being set.
	 */
	private LinearLayout llReupload;
	private TextView txtReupload;

	private void createView() {
		view = new LinearLayout(activity);
		view.setTag(barcode);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(llParams);
		view.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View main = inflater.inflate(R.layout.createorder_review_sub, null);
		TextView txtReviewSubName = (TextView) main
				.findViewById(R.id.txt_review_sub_name);
		TextView txtReviewSubMoney = (TextView) main
				.findViewById(R.id.txt_review_sub_money);
		TextView txtReviewSubColor = (TextView) main
				.findViewById(R.id.txt_review_sub_color);
		LinearLayout llReviewSubAttach = (LinearLayout) main
				.findViewById(R.id.ll_review_sub_attach);
		TextView txtReviewSubSpecial = (TextView) main
				.findViewById(R.id.txt_review_sub_special);
		LinearLayout llReviewSubDefect = (LinearLayout) main
				.findViewById(R.id.ll_review_sub_defect);
		llReupload = (LinearLayout) main.findViewById(R.id.ll_reupload);
		txtReupload = (TextView) main.findViewById(R.id.txt_reupload);
		ImageView imgwhole = (ImageView) main.findViewById(R.id.img_whole);
		// The whole-item photo is read from its local file path, so it shows the captured image
		// whether or not it has been uploaded.
		imgwhole.setImageURI(Uri.fromFile(new File(data.getWholeImagePath())));
		imgwhole.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YTools.showImage(activity, data.getWholeImagePath());
			}
		});

		TextView txtReviewSubDelete = (TextView) main
				.findViewById(R.id.txt_review_sub_delete);
		txtReviewSubDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageConfirmDialog.show(activity, "警告", "确定删除该条记录?",
						new MessageConfirmDialog.OnButtonClickListener() {

							@Override
							public void onYesClick() {
								if (listener != null) {
									listener.onDelete(data.getBarcode());
								}
							}

							@Override
							public void onNoClick() {

							}
						}, true);

			}
		});

		txtReviewSubName.setText(data.getClothtypename());
		// A null or empty insured price shows blank text rather than a bare unit suffix.
		if (data.getInsuredprice() == null||data.getInsuredprice().length()==0) {
			txtReviewSubMoney.setText("");
		} else {
			txtReviewSubMoney.setText(data.getInsuredprice() + "元");
		}
		txtReviewSubColor.setText(data.getColor());
		txtReviewSubSpecial.setText(data.getSpecialrequire());

		List<AttachmentVO> attachList = data.getAttachmentlist();
		// Attachment and defect sections are made visible only when they have entries; each entry
		// gets its own inflated sub-row.
		if (attachList != null && attachList.size() > 0) {
			llReviewSubAttach.setVisibility(View.VISIBLE);
			for (AttachmentVO avo : attachList) {
				View v = inflater.inflate(R.layout.createorder_review_attach,
						null);
				TextView txtReviewAttachName = (TextView) v
						.findViewById(R.id.txt_review_attach_name);
				TextView txtReviewAttachCode = (TextView) v
						.findViewById(R.id.txt_review_attach_code);
				txtReviewAttachName.setText(avo.getAttachmentname());
				txtReviewAttachCode.setText(avo.getBarcode());
				llReviewSubAttach.addView(v);
			}
		}

		List<DefectSubVO> defectList = data.getDefectlist();
		if (defectList != null && defectList.size() > 0) {
			llReviewSubDefect.setVisibility(View.VISIBLE);
			for (DefectSubVO dsub : defectList) {
				View v = inflater.inflate(R.layout.createorder_review_defect,
						null);
				ImageView imgReviewDefect = (ImageView) v
						.findViewById(R.id.img_review_defect);
				TextView txtReviewDefectName = (TextView) v
						.findViewById(R.id.txt_review_defect_name);
				imgReviewDefect.setImageURI(Uri.fromFile(new File(dsub
						.getFilepath())));
				txtReviewDefectName.setText(dsub.getDescc());
				llReviewSubDefect.addView(v);
			}
		}

		txtReupload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // The bar is greyed and disabled before the upload starts so repeated taps cannot
				 // start a second thread; handler re-enables it on either outcome.
				 txtReupload.setBackgroundColor(Color.parseColor("#999999"));
				txtReupload.setEnabled(false);
				uploadFile();
			}
		});

		view.addView(main);

		// Sets the initial bar from the state the item already carries, so a row created after a
		// failed upload shows the re-upload action at once.
		int i = getState();
		switch (i) {
		case 0:
			llReupload.setVisibility(View.GONE);
			break;
		case 1:
			llReupload.setVisibility(View.VISIBLE);
			txtReupload.setText("图片正在上传中...");
			txtReupload.setBackgroundColor(Color.parseColor("#999999"));
			break;
		case 2:
			llReupload.setVisibility(View.VISIBLE);
			txtReupload.setText("重新上传图片");
			txtReupload.setBackgroundColor(activity.getResources().getColor(R.color.top_background));
			break;
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * Created during construction, so messages from uploadFile's thread are handled on the
	 * constructing thread's looper; 0 is sent when no post failed, 1 when a post failed or
	 * anything threw.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			txtReupload.setEnabled(true);
			if (msg.what == 0) { 
				Toast.makeText(activity, "图片上传成功", Toast.LENGTH_SHORT).show();
				llReupload.setVisibility(View.GONE);
			}else{
				// On failure the text is left as it was and only the colour is restored, so the
				// bar stays visible for another try.
				txtReupload.setBackgroundColor(activity.getResources().getColor(R.color.top_background));
			}
		}
	};

	private void uploadFile() {
		new Thread() {
			@Override
			public void run() {
				// Session id and token are read once per attempt and sent with every group's post.
				String url = AppConfig.SERVER + "upload/upload2.do";
				String sessionid = SaveUserInfo.getSessionId(activity);
				String token = TokenRequest.getToken(activity);
				Gson gson = new Gson();
				try {
					// Only groups in state 3 are retried and uploaded groups (2) are skipped, so a
					// second tap after a partial failure resends only what is still missing.
					if (data.getWholestate() == 3) {
						FormFile[] fwhole = new FormFile[1];
						fwhole[0] = new FormFile(data.getWholeImagePath());
						String whole = HttpUtils.post(url, fwhole, sessionid,
								token);
						if (whole == null || whole.equals("")) {
							data.setWholestate(3);
							// Throwing jumps to the catch below, which stops the remaining groups
							// and sends message 1; the failed group stays at state 3 for the next
							// try.
							throw new Exception();
						}
						ResultVO<String> vo = gson
								.fromJson(
										whole,
										new TypeToken<ResultVO<String>>() {
										}.getType());
						if (vo.success()) {
							// On success the string returned by the server is stored on the item
							// and the group is marked 2, so getState treats it as done.
							data.setClothimage(vo.getData());
							data.setWholestate(2);
						} else {
							data.setWholestate(3);
							throw new Exception();
						}
					}
					if (data.getDefectstate() == 3) {
						List<DefectSubVO> df = data.getDefectlist();
						if (df != null && df.size() > 0) {
							FormFile[] defectfile = new FormFile[df.size()];
							// Descriptions are joined with '&' in the same order as the files: for
							// descriptions a and b the loop builds "&a&b" and substring(1) leaves
							// "a&b".
							String mm = "";
							for (int i = 0; i < df.size(); i++) {
								defectfile[i] = new FormFile(df.get(i)
										.getFilepath());
								mm += "&" + df.get(i).getDescc().toString();
							}
							if (mm.length() > 0) {
								mm = mm.substring(1);
							} else {
								mm = "";
							}
							data.setImagedescr(mm);
							String defectresult = HttpUtils.post(url,
									defectfile, sessionid, token);
							if (defectresult == null
									|| defectresult.equals("")) {
								data.setDefectstate(3);
								throw new Exception();
							}
							ResultVO<String> vo = gson
									.fromJson(
											defectresult,
											new TypeToken<ResultVO<String>>() {
											}.getType());
							if (vo.success()) {
								data.setImages(vo.getData());
								data.setDefectstate(2);
							} else {
								data.setDefectstate(3);
								throw new Exception();
							}
						}
					}

					List<AttachmentVO> attachlist = data.getAttachmentlist();
					if (attachlist != null && attachlist.size() > 0) {
						for (int k = 0; k < attachlist.size(); k++) {
							AttachmentVO av = attachlist.get(k);
							if (av.getAttachstate() == 3) {
								// Each failed attachment uploads its own defect photos as one
								// post, and its descriptions are joined the same way as the item's
								// defect descriptions above.
								List<DefectSubVO> df = av.getDefectlist();
								if (df != null && df.size() > 0) {
									FormFile[] defectfile = new FormFile[df
											.size()];
									String mm = "";
									for (int i = 0; i < df.size(); i++) {
										defectfile[i] = new FormFile(df.get(i)
												.getFilepath());
										mm += "&"
												+ df.get(i).getDescc()
														.toString();
									}
									if (mm.length() > 0) {
										mm = mm.substring(1);
									} else {
										mm = "";
									}
									av.setImagesdescr(mm);
									String defectresult = HttpUtils.post(url,
											defectfile, sessionid, token);
									if (defectresult == null
											|| defectresult.equals("")) {
										av.setAttachstate(3);
										throw new Exception();
									}
									ResultVO<String> vo = gson
											.fromJson(
													defectresult,
													new TypeToken<ResultVO<String>>() {
													}.getType());
									if (vo.success()) {
										av.setImages(vo.getData());
										av.setAttachstate(2);
									} else {
										av.setAttachstate(3);
										throw new Exception();
									}

								}
							}
						}
					}
					// Reached when no post failed; a group with no photos to send keeps its
					// previous state.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}
}
