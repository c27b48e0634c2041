// Stand-in for the Facebook Android SDK (4.x API names), not the real library: the SDK is not served
// here. Nobody is ever signed in to Facebook: logins end as cancelled, and there is no token or profile.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    public final Uri contentUrl;
    public final String contentDescription;
    public final Uri imageUrl;
    public final String contentTitle;
    public final String quote;
    public final ShareHashtag shareHashtag;

    private ShareLinkContent(Builder b) {
        contentUrl = b.contentUrl;
        contentDescription = b.contentDescription;
        imageUrl = b.imageUrl;
        contentTitle = b.contentTitle;
        quote = b.quote;
        shareHashtag = b.shareHashtag;
    }

    public static class Builder {
        private Uri contentUrl;
        private String contentDescription;
        private Uri imageUrl;
        private String contentTitle;
        private String quote;
        private ShareHashtag shareHashtag;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
