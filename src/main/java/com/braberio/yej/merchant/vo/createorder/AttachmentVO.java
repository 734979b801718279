/*
 * Describes one attachment of an order detail, such as one side of a garment, with images, a text
 * description, a barcode and its defect points. It also keeps a state value that follows the
 * defect list.
 */
package com.braberio.yej.merchant.vo.createorder;

import com.braberio.yej.merchant.vo.sys.DefectSubVO;

import java.util.List;

public class AttachmentVO {
    private String attachmentname;//附件的名称，如“正面，反面”
    private String images;//base64的明细图片，如果多张用逗号分隔
    private String imagesdescr;//服务员录给明细图片的语音说明，语音转换成文字
    private String barcode;//衣服明细的条码
    private List<DefectSubVO> defectlist;//瑕疵点信息
    private int attachUploadCount = 0;
    /**
     * setDefectlist resets this field, so a value given through setAttachstate lasts only if it is
     * set after the list.
     */
    private int attachstate = 2;//每个素材的状态，0:无缺陷，没有素材异常，1:自带缺陷，2:有瑕疵点

    public String getAttachmentname() {
        return attachmentname;
    }

    public void setAttachmentname(String attachmentname) {
        this.attachmentname = attachmentname;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getImagesdescr() {
        return imagesdescr;
    }

    public void setImagesdescr(String imagesdescr) {
        this.imagesdescr = imagesdescr;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getAttachUploadCount() {
        return attachUploadCount;
    }

    public void setAttachUploadCount(int attachUploadCount) {
        this.attachUploadCount = attachUploadCount;
    }

    public List<DefectSubVO> getDefectlist() {
        return defectlist;
    }

    public void setDefectlist(List<DefectSubVO> defectlist) {
        // A non-empty list sets the state to 2, and a null or empty list sets it to 0. Either way
        // this overwrites any earlier setAttachstate call.
        if ((defectlist != null) && (defectlist.size() > 0))
            attachstate = 2;
        else
            attachstate = 0;
        this.defectlist = defectlist;
    }

    public int getAttachstate() {
        // The stored state is returned only while the defect list has at least one entry. With a
        // null or empty list the getter reports 2, whatever was stored.
        return (((defectlist == null) || (defectlist.size() <= 0)) ? 2 : attachstate);
    }

    public void setAttachstate(int attachstate) {
        this.attachstate = attachstate;
    }
}
