package app.resources;

import br.com.bellalio.oiwifi.R;

/** Layout ids of the rich push notifications (PushNotificationBuilder's custom views). */
public final class LayoutIds {
    public static final int custom_push_btn = R.layout.custom_push_btn;
    public static final int custom_push_btn_btn = R.layout.custom_push_btn_btn;
    public static final int custom_push_icon = R.layout.custom_push_icon;
    public static final int custom_push_icon_btn = R.layout.custom_push_icon_btn;
    public static final int custom_push_icon_btn_btn = R.layout.custom_push_icon_btn_btn;
    public static final int custom_push_none = R.layout.custom_push_none;

    private LayoutIds() {
    }
}
