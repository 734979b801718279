/*
 * Holds a garment type id as the input of a defect-point query.
 */
package com.braberio.yej.merchant.vo.createorder;

public class DefectPointQueryVO {
    private String clothtypeid;

    public String getClothtypeid() {
        return clothtypeid;
    }

    public void setClothtypeid(String clothtypeid) {
        this.clothtypeid = clothtypeid;
    }
}
