/*
 * Holds one purchase request as plain strings, serialized by Gson field by field for order/add.
 */
package com.belvenor.jqgamesdk.bean.cp;

/**
 * One purchase as the game asks for it; sent to the game's server as it stands, in JSON.
 */
public class PaymentInfo {
    /**
     * The test shows how these reach GP's payment: subject becomes the item name, productId the
     * item id, uid the player id and serverId the server name. orderAmount becomes the price, so
     * "6" gives 6.0 and "9.999" gives 10.0. An empty subject and productId both give a fixed
     * default text.
     */
    private final String uid, roleId, roleName, serverId, serverName, productId, subject, orderAmount, extraInfo;

    /**
     * Every parameter is a String, so swapping two arguments still compiles; the order here must
     * match each caller.
     */
    public PaymentInfo(String uid, String roleId, String roleName, String serverId, String serverName,
                       String productId, String subject, String orderAmount, String extraInfo) {
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.productId = productId;
        this.subject = subject;
        this.orderAmount = orderAmount;
        this.extraInfo = extraInfo;
    }

    public String getUid() {
        return uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getProductId() {
        return productId;
    }

    public String getSubject() {
        return subject;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
