/*
 * Holds the amounts shown when paying: total and service fees, cash, discount, coupon, points
 * offset, VIP card offset and the real price. All are strings, and only getDiscount changes its
 * value on the way out.
 */
package com.braberio.yej.merchant.vo.createorder;

public class PayMoneyVO {
    private String totalfee;
    private String servicefee;
    private String cashmoney;
    private String discount;//优惠折扣
    private String couponprice;//优惠券费用
    private String integralvalue;//积分换算成的抵消金额
    private String vipcardcostprice;//会员卡抵消费用
    private String realprice;//实际花费费用

    public String getVipcardcostprice() {
        return vipcardcostprice;
    }

    public void setVipcardcostprice(String vipcardcostprice) {
        this.vipcardcostprice = vipcardcostprice;
    }

    public String getIntegralvalue() {
        return integralvalue;
    }

    public void setIntegralvalue(String integralvalue) {
        this.integralvalue = integralvalue;
    }

    public String getCouponprice() {
        return couponprice;
    }

    public void setCouponprice(String couponprice) {
        this.couponprice = couponprice;
    }

    public String getRealprice() {
        return realprice;
    }

    public void setRealprice(String realprice) {
        this.realprice = realprice;
    }

    public String getTotalfee() {
        return totalfee;
    }

    public void setTotalfee(String totalfee) {
        this.totalfee = totalfee;
    }

    public String getServicefee() {
        return servicefee;
    }

    public void setServicefee(String servicefee) {
        this.servicefee = servicefee;
    }

    public String getCashmoney() {
        return cashmoney;
    }

    public void setCashmoney(String cashmoney) {
        this.cashmoney = cashmoney;
    }

    /**
     * Returns display text rather than the stored string. The fraction is multiplied by ten, so
     * "0.85" becomes 8.5 and shows as "8.5折", while "1" gives 10 and shows "无折扣".
     */
    public String getDiscount() {
        // The dash stays when the discount is null or empty, and also when parsing fails, because
        // the exception is swallowed; "abc", for example, gives "-".
        String mdiscount = "-";
        if ((discount != null) && !discount.equals("")) {
            try {
                float md = Float.parseFloat(discount) * 10f;
                mdiscount = (md >= 10 ? "无折扣" : String.format("%.1f折", md));
            } catch (Exception ex) {
            }

        }
        return mdiscount;
    }

    /**
     * Stores the raw value; only the getter formats it.
     */
    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
