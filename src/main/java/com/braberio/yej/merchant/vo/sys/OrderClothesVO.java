/*
 * Holds one garment's data while an order is being built: type, barcode, colour, prices, special
 * requirements, attachments, and the state of its defect and whole-garment photos.
 * getOrderDetailVO turns the garment fields into an OrderDetailVO and leaves out the photo-state
 * and upload-count fields, so those live only on this object. The defect-state getter derives its
 * result from the defect list, not only from the stored field.
 */
package com.braberio.yej.merchant.vo.sys;

import com.braberio.yej.merchant.vo.createorder.AttachmentVO;
import com.braberio.yej.merchant.vo.createorder.OrderDetailVO;

import java.util.List;

public class OrderClothesVO {

	private String clothtypeid;// 衣物种类ID
	private String clothtypename;// 衣物种类
	private List<AttachmentVO> attachmentlist;// 系统附件
	private String clothimage;// 衣物图片
	private String imagedescr;// 衣物图片描述
	private String barcode;// 条码
	private String color;// 颜色
	private String typeprice;// 单价
	private String insuredprice;// 保价金额
	private String specialrequire;// 特殊要求
	private String images;// 现有瑕疵
	/**
	 * Starts at 1, but getDefectstate ignores it and reports 2 whenever defectlist is null or
	 * empty, so a stored value only shows once the list has entries.
	 */
	private int defectstate = 1;// 瑕疵图片状态
	private List<DefectSubVO> defectlist;// 瑕疵图片列表
	private String wholeImagePath;// 整体图片path
	/**
	 * Starts at 1 and, unlike defectstate, its getter returns it unchanged.
	 */
	private int wholestate = 1;// 整体图片状态
	/**
	 * Both counters start at zero and change only through their setters; nothing in this class
	 * increments them.
	 */
	private int defectUploadCount = 0;
	private int wholeUploadCount = 0;

	public int getDefectUploadCount() {
		return defectUploadCount;
	}

	public String getClothtypeid() {
		return clothtypeid;
	}

	public String getWholeImagePath() {
		return wholeImagePath;
	}

	public void setWholeImagePath(String wholeImagePath) {
		this.wholeImagePath = wholeImagePath;
	}

	public int getWholeUploadCount() {
		return wholeUploadCount;
	}

	public void setWholeUploadCount(int wholeUploadCount) {
		this.wholeUploadCount = wholeUploadCount;
	}

	public void setDefectUploadCount(int defectUploadCount) {
		this.defectUploadCount = defectUploadCount;
	}

	public void setClothtypeid(String clothtypeid) {
		this.clothtypeid = clothtypeid;
	}

	public String getClothtypename() {
		return clothtypename;
	}

	public void setClothtypename(String clothtypename) {
		this.clothtypename = clothtypename;
	}

	public String getTypeprice() {
		return typeprice;
	}

	public void setTypeprice(String typeprice) {
		this.typeprice = typeprice;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getInsuredprice() {
		return insuredprice;
	}

	public void setInsuredprice(String insuredprice) {
		this.insuredprice = insuredprice;
	}

	public String getSpecialrequire() {
		return specialrequire;
	}

	public void setSpecialrequire(String specialrequire) {
		this.specialrequire = specialrequire;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public List<DefectSubVO> getDefectlist() {
		return defectlist;
	}

	public void setDefectlist(List<DefectSubVO> defectlist) {
		this.defectlist = defectlist;
	}

	public List<AttachmentVO> getAttachmentlist() {
		return attachmentlist;
	}

	public void setAttachmentlist(List<AttachmentVO> attachmentlist) {
		this.attachmentlist = attachmentlist;
	}

	/**
	 * Returns an empty string instead of null, so callers can test length or concatenate without a
	 * null check; getOrderDetailVO reads the field directly and can still pass null on.
	 */
	public String getClothimage() {
		if(clothimage == null){
			return "";
		}
		return clothimage;
	}

	public void setClothimage(String clothimage) {
		this.clothimage = clothimage;
	}

	public String getImagedescr() {
		return imagedescr;
	}

	public void setImagedescr(String imagedescr) {
		this.imagedescr = imagedescr;
	}

	public int getWholestate() {
		return wholestate;
	}

	public void setWholestate(int wholestate) {
		this.wholestate = wholestate;
	}

	/**
	 * With defectlist null or empty the result is always 2, whatever was stored; e.g. stored 1
	 * with an empty list gives 2, and stored 1 with one entry gives 1.
	 */
	public int getDefectstate() {
		if (defectlist == null || defectlist.size() == 0) {
			return 2;
		} else {
			return defectstate;
		}
	}

	public void setDefectstate(int defectstate) {
		this.defectstate = defectstate;
	}

	/**
	 * Builds a new OrderDetailVO on each call from eleven fields; defectlist, wholeImagePath, both
	 * state fields and both upload counters are not carried over.
	 */
	public OrderDetailVO getOrderDetailVO() {
		OrderDetailVO od = new OrderDetailVO();
		od.setBarcode(barcode);
		od.setClothimage(clothimage);
		od.setClothtypeid(clothtypeid);
		od.setClothtypename(clothtypename);
		od.setAttachmentlist(attachmentlist);
		od.setColor(color);
		od.setImagedescr(imagedescr);
		od.setImages(images);
		od.setInsuredprice(insuredprice);
		od.setSpecialrequire(specialrequire);
		od.setTypeprice(typeprice);
		return od;
	}
}
