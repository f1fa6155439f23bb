/*
 * Stand-in for the iPaynow plugin's pay result (see IpaynowPlugin).
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String respMsg;
    public String errorCode;
}
