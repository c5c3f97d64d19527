package com.gallarel.bj12396;

public final class Manifest {
    public static final class permission {
        /**
         * Must match the platform permission name exactly, or permission checks will not recognise
         * it.
         */
        public static final String WRITE_APN_SETTINGS = "android.permission.WRITE_APN_SETTINGS";
    }
}
