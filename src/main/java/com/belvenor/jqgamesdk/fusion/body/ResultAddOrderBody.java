/*
 * Body of a successful order/add answer; orderId becomes GP's payment serial number.
 */
package com.belvenor.jqgamesdk.fusion.body;

public class ResultAddOrderBody {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
