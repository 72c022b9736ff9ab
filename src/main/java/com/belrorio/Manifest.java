package com.belrorio;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated from the manifest. Must match the declared permission name.
         */
        public static final String C2D_MESSAGE="com.eb.mobbingProject.MyLed.permission.C2D_MESSAGE";
    }
}
