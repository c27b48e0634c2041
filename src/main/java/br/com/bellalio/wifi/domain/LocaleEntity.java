/*
 * Serializable bundle of localized texts identified by id, grouped into nested holders for portal
 * messages, feedback, sharing and notifications.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;

public class LocaleEntity implements Serializable {

    public String id;

    public PortalMessage portalMessages;

    public FeedbackLocale feedback;

    public FbShareLocale fbShareLocale;

    public NotificationLocale notification;

    /**
     * The nested holders are inner, non-static classes, so creating one in Java code needs an
     * enclosing LocaleEntity instance.
     */
    public class NotificationLocale {

        public String onNeedUserAuth;

        public String onNetworkFound;

        public String onConnectionSuccess;

    }

    public class FeedbackLocale {

        public ConfigFeedbackScreenEntity feedbackScreen;

        public String feedbackNotificationText;
        public String secondFeedbackNotificationText;

    }

    /**
     * Both texts start as empty strings when constructed, while the other holders' String fields
     * start as null.
     */
    public class PortalMessage {
        public String message = "";
        public String buttonText = "";
    }

    public class FbShareLocale {
        public String content;
        public String hashtag;
        public String imageUrl;
        public String quote;
        public String screenText;
        public String shareUrl;
        public String title;
    }

}
