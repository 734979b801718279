/*
 * Builds and uses the YEJ/Merchant directory tree on external storage, with Images and Cache
 * subfolders. The file getters call createDirectory first and then return a path, without creating
 * the file itself. The class also reports whether external storage is mounted and copies one
 * existing file's bytes into another.
 */
package com.braberio.yej.merchant.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class YFileManager {

	// 创建文件路径
	public static void createDirectory() {
		// Each level is created only if missing, parent before child; the boolean results of
		// mkdirs are ignored.
		File nf = new File(Environment.getExternalStorageDirectory(), "YEJ");
		if (!nf.exists())
			nf.mkdirs();

		nf = new File(nf, "Merchant");
		if (!nf.exists())
			nf.mkdirs();

		File img = new File(nf, "Images");
		if (!img.exists())
			img.mkdirs();
		
		File cache = new File(nf, "Cache");
		if (!cache.exists())
			cache.mkdirs();
	}

	//取得SDCard根目录
	public File getRootDirectory() throws IOException {
		return new File(Environment.getExternalStorageDirectory(), "YEJ");
	}

	/*
	 * 检测移动存储设置是否准备就绪
	 */
	public static boolean checkSDCard() {
		// 检测移动设备是否就绪
		String st = Environment.getExternalStorageState();
		// A null or empty state counts as not ready, like any state other than MEDIA_MOUNTED.
		if (st == null || st.equals(""))
			return false;

		if (st.equals(Environment.MEDIA_MOUNTED)) {
			return true;// 就绪
		}

		return false;// 否则
	}

	/**
	 * 外部存储未挂载时返回true
	 */
	public static boolean hasSDCard() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 未检测到sdcard
			return true;
		}
		return false;
	}

	/**
	 * 取得图片文件目录
	 */
	public static File getMerchantImageFile(String filename)
			throws IOException, Exception {
		createDirectory();
		File root = new File(Environment.getExternalStorageDirectory(), "YEJ");

		File uej = new File(root, "Merchant");

		File img = new File(uej, "Images");

		return new File(img, filename);
	}

	/**
	 * 取得缓存文件目录
	 */
	public static File getMerchantCacheFile(String filename){
		createDirectory();
		File root = new File(Environment.getExternalStorageDirectory(), "YEJ");
		File uej = new File(root, "Merchant");
		File cache = new File(uej, "Cache");
		File file= new File(cache, filename);
		return file;
	}
	
	/**
	 * 删除指定缓存文件
	 */
	public static void removeMerchantCacheFile(String filename){
		File file = getMerchantCacheFile(filename);
		if(file!=null&&file.exists())
			file.delete();
	}
	
	/**
	 * 删除所有缓存文件
	 */
	public static void removeMerchantCacheFiles(){
		createDirectory();
		File root = new File(Environment.getExternalStorageDirectory(), "YEJ");
		File uej = new File(root, "Merchant");
		File cache = new File(uej, "Cache");
		// listFiles returns null when the folder is absent or unreadable; nothing is deleted in
		// that case.
		File[] files= cache.listFiles();
		if(files==null)
			return;
		for(File f:files){
			f.delete();
		}
	}
	
	public static boolean copyFile(File source,File toFile) {
		if (source == null || !source.exists()|| source.isDirectory()) // 要复制的文件不存在
			return false;
		
		// The target must already exist as a regular file, and its contents are then truncated and
		// replaced; a missing target returns false without being created.
		if (toFile == null || !toFile.exists()|| toFile.isDirectory()) // 目标文件不存在
			return false;

		try (InputStream fosfrom = new FileInputStream(source);
				OutputStream fosto = new FileOutputStream(toFile)) {
			// Copies in 1024-byte chunks until read reports end of stream; try-with-resources
			// closes both streams even when a write fails.
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
