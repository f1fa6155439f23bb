/*
 * NetHandler.request builds one from the answer's msg, or from a failed request's exception.
 */
package com.sdk.tysdk.bean;

/**
 * The failure of a NetHandler call: the server's message, or why the request failed.
 */
public class OnetError extends ErrorMsg {
    public OnetError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
