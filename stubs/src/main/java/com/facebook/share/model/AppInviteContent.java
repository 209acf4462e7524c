// Stand-in for the Facebook SDK: an app invite, as the parameters the invite screen is given.
package com.facebook.share.model;

import android.os.Bundle;

public final class AppInviteContent {
    private final Bundle mParameters;

    private AppInviteContent(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * The Facebook SDK's AppInviteContent has no getParameters; it offers a getter for each field
     * instead.
     */
    public Bundle getParameters() {
        return mParameters;
    }

    public static final class Builder {
        private final Bundle mParameters = new Bundle();

        public Builder setApplinkUrl(String applinkUrl) {
            mParameters.putString("app_link_url", applinkUrl);
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            mParameters.putString("preview_image_url", previewImageUrl);
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(mParameters);
        }
    }
}
