/*
 * Renders native ads by delegating view creation and binding to either a list-video renderer or a
 * standard native renderer, chosen once in the constructor. registerViewForInteraction wires
 * clicks separately: it attaches one shared listener to each listed child of the ad view, and that
 * listener passes the clicked view to the response's handleClick.
 */
package com.youdao.admediationsdk.thirdsdk.zhixuan;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.admediationsdk.core.natives.NativeViewRender;
import com.youdao.sdk.nativeads.ListVideoAdRenderer;
import com.youdao.sdk.nativeads.NativeResponse;
import com.youdao.sdk.nativeads.ViewBinder;
import com.youdao.sdk.nativeads.YouDaoAdRenderer;
import com.youdao.sdk.nativeads.YouDaoNativeAdRenderer;

public class ZhixuanNativeAdRender extends NativeViewRender<NativeResponse> {
    private YouDaoAdRenderer mAdRender;

    /**
     * true selects ListVideoAdRenderer and false selects YouDaoNativeAdRenderer; both receive the
     * same ViewBinder.
     */
    public ZhixuanNativeAdRender(ViewBinder binder, boolean isListVideo) {
        super();
        if (isListVideo) {
            mAdRender = new ListVideoAdRenderer(binder);
        } else {
            mAdRender = new YouDaoNativeAdRenderer(binder);
        }
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return mAdRender.createAdView(context, parent);
    }

    public void registerViewForInteraction(final View view, @IdRes final int[] clickableViewIds, final NativeResponse zhixuanNativeResponse) {
        // Returns silently on a null view or response; clickableViewIds itself must not be null,
        // or the loop below throws NullPointerException.
        if (view == null || zhixuanNativeResponse == null) {
            return;
        }
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zhixuanNativeResponse.handleClick(v);
            }
        };
        for (int id : clickableViewIds) {
            View target = view.findViewById(id);
            // IDs with no matching child under view are skipped without error.
            if (target != null) {
                target.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public void renderAdView(View view, NativeResponse zhixuanNativeResponse) {
        mAdRender.renderAdView(view, zhixuanNativeResponse);
    }
}
