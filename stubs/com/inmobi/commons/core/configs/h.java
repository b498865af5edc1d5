/*
 * Stand-in for the ad SDK's click config (not served; an ad SDK is not rebuilt): f turns clicks off.
 */
package com.inmobi.commons.core.configs;

public class h {
    public boolean f;
}
