/*
 * Stand-in for the SwiftPass payment plugin's trade types (see PayPlugin).
 */
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "wx_wap";
    public static final String PAY_MINI_PROGRAM = "wx_mini_program";
}
