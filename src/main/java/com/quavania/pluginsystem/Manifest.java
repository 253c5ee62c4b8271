package com.quavania.pluginsystem;

public final class Manifest 
{
    public static final class permission 
    {
        /**
         * This permission name uses the com.quavania.swordvssword prefix, not this class's package.
         */
        public static final java.lang.String C2D_MESSAGE="com.quavania.swordvssword.permission.C2D_MESSAGE";
    }
}
