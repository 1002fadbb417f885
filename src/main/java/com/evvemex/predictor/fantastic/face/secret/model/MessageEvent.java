/*
 * Wraps one string message; the four constants are the message values defined here, for showing
 * and removing a banner and for an ad load that is waiting or ready.
 */
package com.evvemex.predictor.fantastic.face.secret.model;

public class MessageEvent {

    public static final String SHOW_BANNER = "show_banner";
    public static final String REMOVE_BANNER = "remove_banner";
    public static final String AD_LOAD_WAIT = "ad_load_wait";
    public static final String AD_LOAD_READY = "ad_load_ready";

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
