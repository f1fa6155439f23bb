package com.sdk.tysdk.event;

/**
 * Asks for the platform's pay-password page.
 */
public class ForgetPassEvent {
}
