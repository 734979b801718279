/*
 * Groups one named view of a garment with its image source and the DefectImgVO points drawn on it.
 * The setter keeps the given list by reference and does not copy it.
 */
package com.braberio.yej.merchant.vo.createorder;

import java.util.List;

public class DefectDirectionVO {
	private String name;
	private String imgsrc;
	private List<DefectImgVO> pointdata;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public List<DefectImgVO> getPointdata() {
		return pointdata;
	}

	public void setPointdata(List<DefectImgVO> pointdata) {
		this.pointdata = pointdata;
	}
}
