/*
 * Static counts that TYActivity writes after a successful init call.
 */
package com.tygrm.sdk.core;

/**
 * Unread counts of the "other" menu's badges, from the init answer.
 */
public class TRCore {
    public static int gamecirclemessage;
    public static int tastmessage;
}
