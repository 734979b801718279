/*
 * Summarises one order for a list: shop details, total fee, score, item count and a status code.
 * getStatusStr turns the status code into a Chinese display label, while every other accessor
 * passes its string through unchanged.
 */
package com.braberio.yej.merchant.vo.order;

public class OrderSubVO {
    private String orderinfoid;
    private String shopid;
    private String shopimage;
    private String shopname;
    /**
     * The numeric values totalfee, orderscore and countnum are kept as strings and never parsed in
     * this class.
     */
    private String totalfee;
    private String status;
    private String orderscore;
    private String countnum;

    public String getOrderinfoid() {
        return orderinfoid;
    }

    public void setOrderinfoid(String orderinfoid) {
        this.orderinfoid = orderinfoid;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopimage() {
        return shopimage;
    }

    public void setShopimage(String shopimage) {
        this.shopimage = shopimage;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getTotalfee() {
        return totalfee;
    }

    public void setTotalfee(String totalfee) {
        this.totalfee = totalfee;
    }

    public String getStatus() {
        return status;
    }
    /*
      -1- 已取消；
      1- 未交付；
      2- 未付款；
      3-已付款
      4- 待评价
      5- 退款中
     */
    public String getStatusStr(){
        // Null yields 未知 (unknown) and a listed code yields its label, e.g. "3" gives 已付款 (paid).
        // Any other non-null value, such as "0" or "6", matches no branch and returns this empty
        // string.
        String re="";
        if(status!=null){
            // equals is called on status here, so the null check just above must stay in front of
            // it.
            if(status.equals("-1")){
                re="已取消";
            }else if(status.equals("1")){
                re="未交付";
            }else if(status.equals("2")){
                re="未付款";
            }else if(status.equals("3")){
                re="已付款";
            }else if(status.equals("4")){
                re="待评价";
            }else if(status.equals("5")){
                re="退款中";
            }

        }else{
            re="未知";
        }
        return re;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrderscore() {
        return orderscore;
    }

    public void setOrderscore(String orderscore) {
        this.orderscore = orderscore;
    }

    public String getCountnum() {
        return countnum;
    }

    public void setCountnum(String countnum) {
        this.countnum = countnum;
    }
}
