/*
 * Holds an error's text; OnetError sets it and reads it.
 */
package com.sdk.tysdk.bean;

/**
 * An error answer's message.
 */
public class ErrorMsg {
    public String msg;
}
