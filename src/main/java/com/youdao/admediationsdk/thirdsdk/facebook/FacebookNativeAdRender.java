/*
 * Builds and fills Facebook native ad views from the ids in a FacebookViewBinder. createAdView
 * wraps the binder's layout in a NativeAdLayout. renderAdView accepts only that wrapper, because
 * the ad options view is built against it, and then fills the text fields and the call-to-action
 * button. registerViewForInteraction is a separate later step that hands the container, its
 * MediaView, the icon view and chosen clickable children to the ad.
 */
package com.youdao.admediationsdk.thirdsdk.facebook;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.youdao.admediationsdk.core.natives.NativeViewRender;
import com.youdao.admediationsdk.logging.YoudaoLog;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAdRender extends NativeViewRender<NativeAd> {
    private FacebookViewBinder mViewBinder;

    public FacebookNativeAdRender(FacebookViewBinder viewBinder) {
        this.mViewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parentView) {
        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
        // The NativeAdLayout is passed as root only to produce matching layout params; the child
        // is added explicitly on the next line.
        View child = LayoutInflater.from(context).inflate(mViewBinder.layoutId, nativeAdLayout, false);
        nativeAdLayout.addView(child);
        return nativeAdLayout;
    }

    @Override
    public void renderAdView(View view, NativeAd nativeAd) {
        // A view that did not come from createAdView is rejected with a warning and left
        // untouched.
        if (!(view instanceof NativeAdLayout)) {
            YoudaoLog.w("FacebookNativeAdRender renderAdView fail,please input right view");
            return;
        }

        // The id must name a LinearLayout if present; when no container is found, the ad options
        // view is skipped.
        LinearLayout adChoicesContainer = view.findViewById(mViewBinder.adChoicesContainerId);
        if (adChoicesContainer != null) {
            AdOptionsView adOptionsView =
                    new AdOptionsView(view.getContext(), nativeAd, (NativeAdLayout) view);
            // Emptying the container first stops a re-render from stacking a second options view.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }

        setTextView(view.findViewById(mViewBinder.titleViewId), nativeAd.getAdvertiserName());
        setTextView(view.findViewById(mViewBinder.bodyViewId), nativeAd.getAdBodyText());
        setTextView(view.findViewById(mViewBinder.socialContextViewId), nativeAd.getAdSocialContext());
        setTextView(view.findViewById(mViewBinder.sponsoredLabelViewId), nativeAd.getSponsoredTranslation());

        Button callToAction = view.findViewById(mViewBinder.callToActionViewId);
        if (callToAction != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when the ad has no call to action.
            callToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            callToAction.setText(nativeAd.getAdCallToAction());
        }
    }

    public void registerViewForInteraction(View containerView, @IdRes int mediaViewId, @IdRes int iconId,
                                           @IdRes int[] clickableIds, NativeAd nativeAd) {
        if (containerView == null) {
            return;
        }
        MediaView mediaView;
        // Registers only when a MediaView exists at mediaViewId and the ad is non-null; otherwise
        // nothing happens.
        if (!((mediaView = containerView.findViewById(mediaViewId)) == null || nativeAd == null)) {
            List<View> clickView = new ArrayList<>();
            // clickableIds must not be null because it is iterated; ids not found under the
            // container are skipped.
            for (int id : clickableIds) {
                View clickableView = containerView.findViewById(id);
                if (clickableView != null) {
                    clickView.add(clickableView);
                }
            }
            // The view at iconId is cast to MediaView, so that id must name a MediaView or be
            // absent.
            nativeAd.registerViewForInteraction(containerView, mediaView, (MediaView) containerView.findViewById(iconId), clickView);
        }
    }
}
