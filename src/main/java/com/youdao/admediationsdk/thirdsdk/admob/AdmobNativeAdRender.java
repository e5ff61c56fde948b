/*
 * Renders an AdMob unified native ad into a layout defined by the caller, with view ids taken from
 * AdmobViewBinder. createAdView inflates the binder's layout inside a new UnifiedNativeAdView.
 * renderAdView expects that returned view: it registers each asset view with the wrapper, fills in
 * text, icon and star rating, and attaches the ad last.
 */
package com.youdao.admediationsdk.thirdsdk.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.youdao.admediationsdk.core.natives.NativeViewRender;
import com.youdao.sdk.common.logging.YouDaoLog;

public class AdmobNativeAdRender extends NativeViewRender<UnifiedNativeAd> {

    private AdmobViewBinder mViewBinder;

    public AdmobNativeAdRender(AdmobViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        final UnifiedNativeAdView unifiedNativeAdView = new UnifiedNativeAdView(context);
        // Passing the wrapper as root with attachToRoot false lets the layout's root LayoutParams
        // be resolved against it. The view is then added exactly once by addView.
        final View adView = LayoutInflater.from(context).inflate(mViewBinder.layoutId, unifiedNativeAdView, false);
        unifiedNativeAdView.addView(adView);
        return unifiedNativeAdView;
    }

    @Override
    public void renderAdView(View view, UnifiedNativeAd nativeAd) {
        // Only views created by createAdView are accepted; any other view is left untouched and no
        // ad is attached.
        if (!(view instanceof UnifiedNativeAdView)) {
            return;
        }

        UnifiedNativeAdView adView = (UnifiedNativeAdView) view;

        // The ids are looked up in the inflated inner layout through the wrapper, and the asset
        // views are registered before setNativeAd is called at the end.
        MediaView mediaView = view.findViewById(mViewBinder.mediaViewId);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(mViewBinder.headlineId));
        adView.setBodyView(adView.findViewById(mViewBinder.bodyId));
        adView.setCallToActionView(adView.findViewById(mViewBinder.callToActionId));
        adView.setIconView(adView.findViewById(mViewBinder.iconImageId));
        adView.setPriceView(adView.findViewById(mViewBinder.priceId));
        adView.setStarRatingView(adView.findViewById(mViewBinder.starRatingId));
        adView.setStoreView(adView.findViewById(mViewBinder.storeId));
        adView.setAdvertiserView(adView.findViewById(mViewBinder.advertiserId));


        // Each value is read back through the wrapper's getters, so each asset fills the view just
        // registered for it.
        setTextView(adView.getHeadlineView(), nativeAd.getHeadline());
        setTextView(adView.getBodyView(), nativeAd.getBody());
        setButtonText(adView.getCallToActionView(), nativeAd.getCallToAction());
        setIconView(adView.getIconView(), nativeAd.getIcon());
        setTextView(adView.getPriceView(), nativeAd.getPrice());
        setTextView(adView.getStoreView(), nativeAd.getStore());

        // A layout without a star rating view skips this block. With one, a null rating hides it
        // as INVISIBLE, keeping its space, and a value such as 4.5 is set on the view. The bound
        // view must be a RatingBar, otherwise the cast throws ClassCastException.
        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

        }
        setTextView(adView.getAdvertiserView(), nativeAd.getAdvertiser());

        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    private void setIconView(View iconContainer, NativeAd.Image iconImage) {
        // A null view also fails instanceof, so a missing icon id is logged and skipped instead of
        // throwing.
        if (!(iconContainer instanceof ImageView)) {
            YouDaoLog.d("Attempted to add image to null imageview.");
            return;
        }

        ImageView iconImageView = (ImageView) iconContainer;

        // A missing image, or one without a drawable, hides the icon with GONE, which removes its
        // space, unlike the INVISIBLE used for the rating.
        if (iconImage == null || iconImage.getDrawable() == null) {
            iconImageView.setVisibility(View.GONE);
        } else {
            iconImageView.setImageDrawable(iconImage.getDrawable());
            iconImageView.setVisibility(View.VISIBLE);
        }
    }
}
