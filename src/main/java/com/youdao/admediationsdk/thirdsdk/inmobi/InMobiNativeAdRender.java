/*
 * Builds and fills InMobi native ad views from the ids in an InMobiViewBinder. createAdView
 * inflates the layout. A renderAdView overload then adds the ad's primary view into its container
 * and fills icon, title, description, call to action and rating. The two overloads differ only in
 * the width given for the primary view: the view's current width, or one the caller supplies.
 * registerViewForInteraction attaches one click handler to chosen children.
 */
package com.youdao.admediationsdk.thirdsdk.inmobi;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.inmobi.ads.InMobiNative;
import com.youdao.admediationsdk.core.natives.NativeViewRender;

public class InMobiNativeAdRender extends NativeViewRender<InMobiNative> {
    private InMobiViewBinder mViewBinder;

    public InMobiNativeAdRender(InMobiViewBinder viewBinder) {
        this.mViewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parentView) {
        // Inflated with no root, so parentView is unused and the returned view has no layout
        // params from a parent.
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, null);
    }

    @Override
    public void renderAdView(View view, InMobiNative nativeAd) {
        ViewGroup primaryView = view.findViewById(mViewBinder.primaryViewId);

        // Runs only when the primary container exists and the root is a ViewGroup, because the
        // root is passed on cast to ViewGroup.
        if (!(primaryView == null || !(view instanceof ViewGroup))) {
            // getWidth() is 0 until the view has been laid out, for example right after
            // createAdView; the overload that takes a width avoids this.
            primaryView.addView(nativeAd.getPrimaryViewOfWidth(view.getContext(), primaryView, (ViewGroup) view, view.getWidth()));
        }

        setImageView(view.findViewById(mViewBinder.iconViewId), nativeAd.getAdIconUrl());
        setTextView(view.findViewById(mViewBinder.titleViewId), nativeAd.getAdTitle());
        setTextView(view.findViewById(mViewBinder.descriptionViewId), nativeAd.getAdDescription());
        setTextView(view.findViewById(mViewBinder.callToActionViewId), nativeAd.getAdCtaText());

        RatingBar ratingBar = view.findViewById(mViewBinder.ratingViewId);
        if (ratingBar != null) {
            float adRating = nativeAd.getAdRating();
            // A rating of 0 leaves the bar's value unchanged and hides it with GONE; a rating of
            // 4.5, for example, is set and shown.
            if (adRating != 0.0f) {
                ratingBar.setRating(adRating);
            }
            ratingBar.setVisibility(adRating == 0.0f ? View.GONE : View.VISIBLE);
        }
    }

    public void registerViewForInteraction(View containerView, @IdRes int[] clickableIds, InMobiNative nativeAd) {
        if (containerView == null || nativeAd == null) {
            return;
        }

        // One listener is shared by every clickable child; each click reports the click and opens
        // the landing page through the ad.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nativeAd.reportAdClickAndOpenLandingPage();
            }
        };

        for (int clickId : clickableIds) {
            View clickableView = containerView.findViewById(clickId);
            // Ids not found are skipped; clickableIds must not be null because it is iterated.
            if (clickableView != null) {
                clickableView.setOnClickListener(clickListener);
            }
        }
    }

    public void renderAdView(View view, InMobiNative nativeAd, int width) {
        ViewGroup primaryView = view.findViewById(mViewBinder.primaryViewId);
        if (!(primaryView == null || !(view instanceof ViewGroup))) {
            // Each call appends a new child to the primary container without clearing it first.
            primaryView.addView(nativeAd.getPrimaryViewOfWidth(view.getContext(), primaryView, (ViewGroup) view, width));
        }

        setImageView(view.findViewById(mViewBinder.iconViewId), nativeAd.getAdIconUrl());
        setTextView(view.findViewById(mViewBinder.titleViewId), nativeAd.getAdTitle());
        setTextView(view.findViewById(mViewBinder.descriptionViewId), nativeAd.getAdDescription());
        setTextView(view.findViewById(mViewBinder.callToActionViewId), nativeAd.getAdCtaText());

        RatingBar ratingBar = view.findViewById(mViewBinder.ratingViewId);
        if (ratingBar != null) {
            float adRating = nativeAd.getAdRating();
            if (adRating != 0.0f) {
                ratingBar.setRating(adRating);
            }
            ratingBar.setVisibility(adRating == 0.0f ? View.GONE : View.VISIBLE);
        }
    }
}
