/*
 * Stand-in for the MSA OAID SDK's id supplier (the SDK is not served).
 */
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
