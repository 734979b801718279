/*
 * Pairs a base image URL with a list of DefectDirectionVO entries. The list is stored and returned
 * as given, so it may be null.
 */
package com.braberio.yej.merchant.vo.createorder;

import java.util.List;

public class DefectPointVO {
    private String baseimageurl;
    private List<DefectDirectionVO> shadelist;

    public String getBaseimageurl() {
        return baseimageurl;
    }

    public void setBaseimageurl(String baseimageurl) {
        this.baseimageurl = baseimageurl;
    }

    public List<DefectDirectionVO> getShadelist() {
        return shadelist;
    }

    public void setShadelist(List<DefectDirectionVO> shadelist) {
        this.shadelist = shadelist;
    }
}
