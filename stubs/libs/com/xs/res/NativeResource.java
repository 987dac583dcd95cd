// Plain stand-in for the speech engine SDK (a device + cloud service): names of bundled engine resources.
package com.xs.res;

public class NativeResource {
    // asset name of the voice activity detection resource, set by BaseSingEngine.setOpenVad
    public static String vadResourceName;
}
