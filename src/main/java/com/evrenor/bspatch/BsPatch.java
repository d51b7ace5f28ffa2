/*
 * Loads the native bspatch library on class initialization and exposes its patch function.
 */
package com.evrenor.bspatch;

public class BsPatch {

    static {
        System.loadLibrary("bspatch");
    }

    public static native int bspatch(String oldFilePath, String newFilePath, String patchFilePath);

}
