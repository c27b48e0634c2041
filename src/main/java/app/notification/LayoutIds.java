package app.notification;

import br.com.bellalio.oiwifi.R;

/** Layout ids of the MDM notification SDK (inbox, survey, carousel, web view screens). */
public final class LayoutIds {
    public static final int activity_mdm_inbox = R.layout.activity_mdm_inbox;
    public static final int activity_web_view = R.layout.activity_web_view;
    public static final int carousel_notification_item = R.layout.carousel_notification_item;
    public static final int dialog_survey_custom = R.layout.dialog_survey_custom;
    public static final int notification_item = R.layout.notification_item;
    public static final int view_inbox_empty_state = R.layout.view_inbox_empty_state;
    public static final int view_inbox_gallery_item = R.layout.view_inbox_gallery_item;
    public static final int view_inbox_highlight_row = R.layout.view_inbox_highlight_row;
    public static final int view_inbox_row = R.layout.view_inbox_row;
    public static final int view_survey_custom_option_row = R.layout.view_survey_custom_option_row;

    private LayoutIds() {
    }
}
