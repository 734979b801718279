/*
 * Pairs one image reference with its text description. ToCustomHistoryDetailClothesVO keeps a list
 * of these as its imagelist.
 */
package com.braberio.yej.merchant.vo.history;

/**
 * 功能描述：商家返厂历史明细缺陷vo
 */
public class ToCustomHistoryDetailDefectVO {

    private String image;

    private String imagedescr;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImagedescr() {
        return imagedescr;
    }

    public void setImagedescr(String imagedescr) {
        this.imagedescr = imagedescr;
    }
}
