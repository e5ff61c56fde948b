// Stand-in for the risk-identification SDK's profile: the callback that gets each result.
package com.netease.gl.glidentify.utils;

public class GLIdentifyProfile {
    public interface IdentifyResultCallBack {
        void onResult(int ret, boolean pass);
    }
}
