/*
 * Holds a custom permission name as a string constant for code to reference.
 */
package com.netease.g106;

public final class Manifest {
    public static final class permission {
        //穿山甲广告需要的权限
        public static final String TT_PANGOLIN = "com.netease.ntunisdk.gromoread.openadsdk.permission.TT_PANGOLIN";
    }
}
