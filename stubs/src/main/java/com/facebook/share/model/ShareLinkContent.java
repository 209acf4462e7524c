// Stand-in for the Facebook SDK: a link to share, as the parameters the share screen is given.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent {
    private final Bundle mParameters;

    private ShareLinkContent(Bundle parameters) {
        mParameters = parameters;
    }

    public Bundle getParameters() {
        return mParameters;
    }

    public static final class Builder {
        private final Bundle mParameters = new Bundle();

        public Builder setContentUrl(Uri contentUrl) {
            // A null Uri becomes the text "null" here. The Facebook SDK's builder keeps the Uri as
            // given.
            mParameters.putString("link", String.valueOf(contentUrl));
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            mParameters.putString("name", contentTitle);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            mParameters.putString("picture", String.valueOf(imageUrl));
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            mParameters.putString("description", contentDescription);
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(mParameters);
        }
    }
}
