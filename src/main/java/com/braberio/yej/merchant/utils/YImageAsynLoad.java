/*
 * Loads images from URLs into ImageViews and keeps a downloaded copy in the Merchant Images
 * folder, named from the URL. Two static maps are shared by every instance. images holds the views
 * waiting on each file name; errors holds that name's state, 1 while downloading and 0 after a
 * failure. download shows a file already on disk at once, or queues the view and starts
 * loadThread. The background thread saves the image and posts a message, which this instance's
 * Handler uses to fill the queued views or to record the failure.
 */
package com.braberio.yej.merchant.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YImageAsynLoad {

	static Map<String, List<ImageView>> images = new HashMap<String, List<ImageView>>();
	/**
	 * A name absent here has no download running and no recorded failure. A 0 entry stays for the
	 * life of the process, so that URL is not fetched again.
	 */
	static Map<String, Integer> errors = new HashMap<String, Integer>();
	
	AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
	
	public YImageAsynLoad() {
		fadeImage.setDuration(200);
		fadeImage.setInterpolator(new DecelerateInterpolator());
	}
	 
	 public static YImageAsynLoad getInstance()
	 {
		 return new YImageAsynLoad();
	 }

	public synchronized void download(ImageView img, String url) {
		if(url==null||url.equals("")) return;
		// The file name is CodeUtil.md5(url) plus the extension of the URL's path, if its last
		// segment has one. For example, ".../a.jpg" keeps ".jpg".
		String path = url.replaceFirst("[?#].*", "");
		int p = path.lastIndexOf(".");
		String filename = CodeUtil.md5(url);
		if (p > path.lastIndexOf("/"))
			filename = filename
					+ path.substring(p);

		// A recorded failure ends the request. A running download only adds the view to the
		// waiting list, so several views asking for one URL share a single fetch.
		if (YImageAsynLoad.errors.containsKey(filename)) {
			int state = YImageAsynLoad.errors.get(filename);
			if(state==0)//加载失败
				return;
			List<ImageView> arr = YImageAsynLoad.images.get(filename);
			if (arr == null) {
				List<ImageView> newArr = new ArrayList<ImageView>();
				newArr.add(img);
				YImageAsynLoad.images.put(filename, newArr);
			} else {
				if (!arr.contains(img))
					arr.add(img);
			}
			return;
		}

		File file = null;
		try {
			file = YFileManager.getMerchantImageFile(filename);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (file == null || !file.exists()) {

			List<ImageView> arr = YImageAsynLoad.images.get(filename);
			if (arr == null) {
				arr = new ArrayList<ImageView>();
				arr.add(img);
				YImageAsynLoad.images.put(filename, arr);
				loadThread(url,filename);
			} else {
				if (!arr.contains(img)) {
					arr.add(img);
					loadThread(url,filename);
				}
			}

		} else {
			img.setImageURI(Uri.fromFile(file));
			img.startAnimation(fadeImage);
		}
	}

	// 创建一个Handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			String filename = bundle.getString("filepath");
			List<ImageView> arr = YImageAsynLoad.images.get(filename);
			switch (msg.what) {
			case 0:// 成功
				// Clearing the state first lets later calls for this name go straight to the file
				// on disk.
				YImageAsynLoad.errors.remove(filename);
				try {
					File file = YFileManager
							.getMerchantImageFile(filename);
					if (arr != null && arr.size() > 0) {
						for (ImageView img : arr) {
							if (img != null){
								img.setImageURI(Uri.fromFile(file));
								img.startAnimation(fadeImage);
							}
						}
					}
					YImageAsynLoad.images.remove(filename);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:// 失败
				// 将加载失败的图片放在缓存区中
				YImageAsynLoad.errors.put(filename, 0);
				YImageAsynLoad.images.remove(filename);
				break;
			}
		}
	};

	synchronized void loadThread(final String url,final String filename){
		//将加载中的放到缓存中
		YImageAsynLoad.errors.put(filename, 1);
		new Thread() {
			public void run() {
				// The message targets this instance's Handler. That Handler was created without a
				// Looper, so handleMessage runs on the thread that constructed the instance.
				Message msg = handler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("filepath", filename);
				msg.setData(bundle);

				try {

					File file = YFileManager
							.getMerchantImageFile(filename);
					URL mageUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) mageUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();

					try (InputStream stream = conn.getInputStream();
							FileOutputStream out = new FileOutputStream(file)) {
						// Data that cannot be decoded makes decodeStream return null; getWidth
						// then throws, and the failure message is sent.
						Bitmap bitmap = BitmapFactory.decodeStream(stream);
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// Wider images are scaled down to 360 pixels wide with the aspect ratio
						// kept: 720×480 gives k = 0.5 and a 360×240 bitmap. Every image is saved
						// as PNG, whatever extension the name has.
						if (width > 360) {
							Matrix matrix = new Matrix();
							float k = 360f / width;
							matrix.postScale(k, k); // 长和宽放大缩小的比例
							Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0,
									width, height, matrix, true);
							newbmp.compress(Bitmap.CompressFormat.PNG, 100, out);
							newbmp.recycle();
							bitmap.recycle();
						} else {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							bitmap.recycle();
						}
					} finally {
						conn.disconnect();
					}

					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
					try{
						// Removes any partly written file so that no truncated image stays in the
						// Images folder; errors from this cleanup are ignored.
						YFileManager
						.getMerchantImageFile(filename)
						.delete();
					}catch(Exception e2){
						
					}
				}
				msg.sendToTarget();
			};
		}.start();
	}
}
