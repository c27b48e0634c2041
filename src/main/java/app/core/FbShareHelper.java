/*
 * Turns a localized share entry into Facebook link-share content and shows it in the SDK's share
 * dialog. buildShareContent requires a share URL and adds each other field only when it is
 * non-empty. share builds first and opens the dialog only when content was built.
 */
package app.core;

import android.app.Activity;
import android.net.Uri;

import br.com.bellalio.wifi.domain.LocaleEntity;
import br.com.bellalio.wifi.library.report.util.Utils;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FbShareHelper {

    public static ShareLinkContent buildShareContent(LocaleEntity.FbShareLocale fbShareLocale) {

        // Without a share URL there is nothing to link to, so no content is built.
        if (Utils.isNullOrEmpty(fbShareLocale.shareUrl)) {
            return null;
        }

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(fbShareLocale.shareUrl));

        if(!Utils.isNullOrEmpty(fbShareLocale.content)) {
            builder.setContentDescription(fbShareLocale.content);
        }
        if(!Utils.isNullOrEmpty(fbShareLocale.imageUrl)) {
            builder.setImageUrl(Uri.parse(fbShareLocale.imageUrl));
        }
        if(!Utils.isNullOrEmpty(fbShareLocale.title)) {
            builder.setContentTitle(fbShareLocale.title);
        }
        if(!Utils.isNullOrEmpty(fbShareLocale.quote)) {
            builder.setQuote(fbShareLocale.quote);
        }

        // The hashtag is used only when it already starts with '#'; a value such as wifi without
        // the sign is dropped, not corrected.
        if (!Utils.isNullOrEmpty(fbShareLocale.hashtag) && fbShareLocale.hashtag.startsWith("#")) {

            ShareHashtag.Builder hashtagBuilder = new ShareHashtag.Builder();
            hashtagBuilder.setHashtag(fbShareLocale.hashtag);

            builder.setShareHashtag(hashtagBuilder.build());
        }

        return builder.build();
    }

    public static void share(Activity activity, LocaleEntity.FbShareLocale fbShareLocale) {
        ShareLinkContent shareContent = buildShareContent(fbShareLocale);
        if (shareContent != null) {
            showShareDialog(activity, shareContent);
        }
    }

    public static void showShareDialog(Activity activity, ShareLinkContent shareContent) {
        // Skips a finishing activity, since the dialog would open on a screen that is going away.
        if (shareContent == null || activity == null || activity.isFinishing()) {
            return;
        }

        ShareDialog dialog = new ShareDialog(activity);
        dialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
    }
}
