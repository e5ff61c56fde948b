/*
 * Mutable bundle of context, listeners, request parameters and load size that is handed to the
 * native loader, with Lombok generating the accessors.
 */
package com.youdao.admediationsdk.core.natives;

import android.content.Context;

import lombok.Data;

/**
 * 广告信息
 */
@Data
public class YoudaoAdLoadInfo {

    private Context context;

    private YoudaoAdImpressionListener adImpressionListener;

    private YoudaoAdClickEventListener adClickEventListener;

    private YoudaoAdRequestParams adRequestParams;

    private int loadSize = 1;

    /**
     * Clears the references but leaves loadSize as it is.
     */
    public void destroy() {
        context = null;
        adImpressionListener = null;
        adClickEventListener = null;
        adRequestParams = null;
    }
}
