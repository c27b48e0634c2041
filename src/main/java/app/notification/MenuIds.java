package app.notification;

import br.com.bellalio.oiwifi.R;

/** Menu ids of the MDM notification SDK (inbox screen). */
public final class MenuIds {
    public static final int inbox_menu_search = R.menu.inbox_menu_search;
    public static final int inbox_menu_selection = R.menu.inbox_menu_selection;

    private MenuIds() {
    }
}
