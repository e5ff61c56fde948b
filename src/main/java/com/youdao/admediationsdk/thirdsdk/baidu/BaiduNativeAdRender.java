/*
 * Turns a DuNativeAd into an Android view using the ids held by a BaiduViewBinder. createAdView
 * inflates the binder's layout, and renderAdView fills title, description, call to action, icon,
 * image and rating from the ad. One of the registerViewForInteraction overloads then binds either
 * the whole view or chosen children of it as the ad's click targets.
 */
package com.youdao.admediationsdk.thirdsdk.baidu;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.duapps.ad.DuNativeAd;
import com.youdao.admediationsdk.core.natives.NativeViewRender;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeAdRender extends NativeViewRender<DuNativeAd> {
    private BaiduViewBinder mViewBinder;

    public BaiduNativeAdRender(BaiduViewBinder viewBinder) {
        this.mViewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parentView) {
        // With the parent as root and attachToRoot false, the root gets the parent's layout params
        // but is not added; the caller attaches it.
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, parentView, false);
    }

    @Override
    public void renderAdView(View view, DuNativeAd nativeAd) {
        setTextView(view.findViewById(mViewBinder.titleViewId), nativeAd.getTitle());
        setTextView(view.findViewById(mViewBinder.shortDescViewId), nativeAd.getShortDesc());
        setTextView(view.findViewById(mViewBinder.callToActionViewId), nativeAd.getCallToAction());
        setImageView(view.findViewById(mViewBinder.iconViewId), nativeAd.getIconUrl());
        setImageView(view.findViewById(mViewBinder.imageViewId), nativeAd.getImageUrl());

        View ratingView = view.findViewById(mViewBinder.starRatingViewId);
        // instanceof is also false for null, so a missing view or a non-RatingBar at that id is
        // skipped.
        if (ratingView instanceof RatingBar) {
            ((RatingBar) ratingView).setRating(nativeAd.getRatings());
        }
    }

    public void registerViewForInteraction(View adView, DuNativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        // Clears any earlier registration of this ad before binding it again.
        nativeAd.unregisterView();
        nativeAd.registerViewForInteraction(adView);
    }

    public void registerViewForInteraction(View adView, @IdRes int[] clickableIds, DuNativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }
        nativeAd.unregisterView();
        List<View> clickableViews = new ArrayList<>();
        for (int clickId : clickableIds) {
            View clickableView = adView.findViewById(clickId);
            // Ids not found under adView are dropped; clickableIds itself must not be null because
            // it is iterated.
            if (clickableView != null) {
                clickableViews.add(clickableView);
            }
        }
        nativeAd.registerViewForInteraction(adView, clickableViews);
    }
}
