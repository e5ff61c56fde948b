/*
 * Abstract renderer that builds a native ad view and fills it from data of type T. Subclasses
 * supply view creation and rendering. The protected helpers set button text, text views and
 * images, and log at debug level and skip when the target view has the wrong type.
 */
package com.youdao.admediationsdk.core.natives;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.youdao.sdk.common.logging.YouDaoLog;

public abstract class NativeViewRender<T> {


    public abstract View createAdView(Context context, ViewGroup parent);

    public abstract void renderAdView(View adViewContainer, T data);

    protected void setButtonText(View adView, String description) {
        // instanceof is false for null as well, so a missing view takes this same branch.
        if (!(adView instanceof Button)) {
            YouDaoLog.d("Attempted to add text (" + description + ") to null Button.");
            return;
        }

        Button buttonLayout = (Button) adView;
        // Text is cleared first, so a null description leaves the button empty instead of showing
        // old text.
        buttonLayout.setText((CharSequence) null);
        if (description == null) {
            YouDaoLog.d("Attempted to set Button contents to null.");
        } else {
            buttonLayout.setText(description);
        }

    }

    protected void setImageView(View adView, String imageUrl) {
        if (!(adView instanceof ImageView)) {
            YouDaoLog.d("Attempted to add image (" + imageUrl + ") to null imageview.");
            return;
        }

        ImageView imageLayout = (ImageView) adView;
        // An empty or null URL leaves the image as it was; otherwise Picasso loads it
        // asynchronously into the view.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.get()
                    .load(imageUrl)
                    .into(imageLayout);
        }

    }

    protected void setTextView(View adView, String description) {
        if (!(adView instanceof TextView)) {
            YouDaoLog.d("Attempted to add text (" + description + ") to null TextView.");
            return;
        }

        TextView textLayout = (TextView) adView;
        textLayout.setText((CharSequence) null);
        if (description == null) {
            YouDaoLog.d("Attempted to set TextView contents to null.");
        } else {
            textLayout.setText(description);
        }
    }






}
