package com.quavania.swordvssword;

/**
 * Meta class for manifest sugar
 */
public final class Manifest {
    public static final class permission {
        /**
         * C2D_MESSAGE permission name, prefixed with this app's package.
         */
        public static final java.lang.String C2D_MESSAGE="com.quavania.swordvssword.permission.C2D_MESSAGE";
    }
}
