/*
 * Stand-in for the ad SDK's error event (not served; an ad SDK is not rebuilt): it wraps an exception.
 */
package com.inmobi.commons.core.e;

public class a {
    public final Exception exception;

    public a(Exception exception) {
        this.exception = exception;
    }
}
