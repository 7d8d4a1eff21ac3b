/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.talnorix.kostas.yetimusicplayer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.talnorix.kostas.yetimusicplayer.permission.C2D_MESSAGE";
    }
}
