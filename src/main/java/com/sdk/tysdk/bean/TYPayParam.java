/*
 * Serializable holder of a game order, with the same fields NetHandler.order sends for game-order
 * calls.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

/**
 * The game's order, handed to the SDK to pay: money is the order's amount in yuan.
 */
public class TYPayParam implements Serializable {
    public String roleid;
    public String serverid;
    public double money;
    public String productname;
    public String productdesc;
    public String remark;
    public String attach;
}
