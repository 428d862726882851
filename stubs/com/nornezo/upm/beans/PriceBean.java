// Stand-in for the Wasu video SDK's price bean.
package com.nornezo.upm.beans;

public class PriceBean {
    private double price;
    private double originalPrice;

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }
}
