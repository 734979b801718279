/*
 * Describes one garment in an order: its type and price, barcode, color, insured price, special
 * requirements, images with a spoken-then-transcribed description, original photos, and a list of
 * AttachmentVO entries for parts such as front and back. Prices are strings, so no arithmetic or
 * validation happens here.
 */
package com.braberio.yej.merchant.vo.createorder;

import java.util.List;

public class OrderDetailVO {
    private String clothtypeid;//衣服品类id
    private String clothtypename;//衣服分类名称
    /**
     * Like insuredprice, this price is a string, so callers must parse it before adding prices
     * together.
     */
    private String typeprice;//品类单价
    private String barcode;//条码编号
    private String color;//衣服颜色
    private String insuredprice;//保价费用
    private String specialrequire;//特殊要求，如:"不对：起边""如果脏，就做零钱"等等
    /**
     * Several base64 images share this one string, separated by commas, so a split on commas gets
     * them back. clothimage uses the same comma rule.
     */
    private String images;//base64的衣服的明细图片，如果多张用逗号分隔
    private String imagedescr;//服务员录给明细图片的语音说明，语音转换成文字
    private String clothimage;//衣服的原始照片如果多张用逗号分隔
    /**
     * Each AttachmentVO carries its own images, barcode and defect list, which puts the same kind
     * of picture data one level further down.
     */
    private List<AttachmentVO> attachmentlist;//明细中的附件，如正面，反面

    public String getClothtypeid() {
        return clothtypeid;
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

    public String getImagedescr() {
        return imagedescr;
    }

    public void setImagedescr(String imagedescr) {
        this.imagedescr = imagedescr;
    }

    public List<AttachmentVO> getAttachmentlist() {
        return attachmentlist;
    }

    public void setAttachmentlist(List<AttachmentVO> attachmentlist) {
        this.attachmentlist = attachmentlist;
    }

    public String getClothimage() {
        return clothimage;
    }

    public void setClothimage(String clothimage) {
        this.clothimage = clothimage;
    }
}
