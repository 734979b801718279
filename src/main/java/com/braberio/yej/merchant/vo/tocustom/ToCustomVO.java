/*
 * Holds one garment row with its attachments, a UI selection flag and two status codes.
 * getStateStr turns the refund or order status into a display label, and canSelected decides
 * whether the row may be picked by combining its own status with each attachment's
 * ToCustomAttachVO.canSelected.
 */
package com.braberio.yej.merchant.vo.tocustom;

import java.util.List;

public class ToCustomVO {

	private List<ToCustomAttachVO> attachmentlist;
	private String clothtypename;
	private String clothcode;
	private String orderdetailid;
	private boolean selected = false;
	private String status;
	private String refundstatus;

	/**
	 * A non-empty refundstatus always wins: codes "0" to "8" each map to a fixed label, and any
	 * other code gives an empty string without falling back to status. Only when refundstatus is
	 * null or empty does status "4" or "7" give a label; everything else returns empty.
	 */
	public String getStateStr() {
		String state="";
		if((refundstatus != null && !refundstatus.equals(""))){
			if(refundstatus.equals("0")){
				state="申请退款";
			} else if(refundstatus.equals("1")){
				state="正在处理";
			} else if(refundstatus.equals("2")){
				state="退款成功";
			} else if(refundstatus.equals("3")){
				state="退款失败";
			} else if(refundstatus.equals("4")){
				state="现金审核通过";
			} else if(refundstatus.equals("5")){
				state="线上支付审核通过";
			} else if(refundstatus.equals("6")){
				state="退款拒绝";
			} else if(refundstatus.equals("7")){
				state="赔偿中";
			} else if(refundstatus.equals("8")){
				state="已赔付";
			}
		} else if("4".equals(status)){
			state="待客户确认";
		} else if("7".equals(status)){
			state="已完成";
		}
		return state;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getOrderdetailid() {
		return orderdetailid;
	}

	public void setOrderdetailid(String orderdetailid) {
		this.orderdetailid = orderdetailid;
	}

	public String getClothtypename() {
		return clothtypename;
	}

	public void setClothtypename(String clothtypename) {
		this.clothtypename = clothtypename;
	}

	public String getClothcode() {
		return clothcode;
	}

	public void setClothcode(String clothcode) {
		this.clothcode = clothcode;
	}

	public List<ToCustomAttachVO> getAttachmentlist() {
		return attachmentlist;
	}

	public void setAttachmentlist(List<ToCustomAttachVO> attachmentlist) {
		this.attachmentlist = attachmentlist;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Requires status "3" and a refundstatus that is null, empty, "2", "4", "5" or "8"; with no
	 * attachments that test alone decides. Otherwise every attachment must also pass canSelected,
	 * and the loop returns false at the first failure. Example: status "3", refund "2",
	 * attachments with statuses "3" and "1" give false at the second.
	 */
	public boolean canSelected() {
		boolean result = false;
		if (attachmentlist == null || attachmentlist.size() <= 0) {
			if (status != null && status.equals("3") && (refundstatus == null || refundstatus.equals("")
					|| refundstatus.equals("2") || refundstatus.equals("4") || refundstatus.equals("5") || refundstatus.equals("8"))) {
				result = true;
				return result;
			}
			return result;
		}
		if (status != null && status.equals("3") && (refundstatus == null || refundstatus.equals("") || refundstatus.equals("2") || refundstatus.equals("4") || refundstatus.equals("5") || refundstatus.equals("8"))) {
			result = true;
		} else {
			return result;
		}
		// every attachment must be selectable as well
		for (ToCustomAttachVO avo : this.attachmentlist) {
			if (result && avo.canSelected()) {
				result = true;
			} else {
				result = false;
			}
			if (!result) {
				return result;
			}
		}
		return result;
	}

	public String getRefundstatus() {
		return refundstatus;
	}

	public void setRefundstatus(String refundstatus) {
		this.refundstatus = refundstatus;
	}
}
