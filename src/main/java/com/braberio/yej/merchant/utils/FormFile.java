/*
 * Wraps a file path for upload. The parameter name is fixed, and getFile makes a new File on each
 * call.
 */
package com.braberio.yej.merchant.utils;

import java.io.File;

/**
 * 上传的文件, 每个文件为表单中名为file的一部分
 */
public class FormFile {
	private String filePath;
	private String parameterName = "file";

	public FormFile(String filePath) {
		this.filePath = filePath;
	}

	public File getFile() {
		return new File(filePath);
	}

	public String getParameterName() {
		return parameterName;
	}
}
