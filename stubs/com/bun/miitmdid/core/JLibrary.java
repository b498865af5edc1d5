/*
 * Stand-in for the MSA OAID SDK's loader (the SDK is not served; a device-id service is not
 * rebuilt): the real one loads its native library, which the stand-in does not have.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
