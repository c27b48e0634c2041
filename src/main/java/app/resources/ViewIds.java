/*
 * Collects named int constants, one per field, for lookup by name from other code. Most carry
 * inline values and are compile-time constants. Eight are blank finals assigned in the static
 * block, so they are read at run time and are not constant expressions. Values ascend strictly in
 * declaration order, the static-block ones included, and none repeats.
 */
package app.resources;

/**
 * Only static state; final blocks subclassing, and no instance is needed to read a field.
 */
public final class ViewIds {
    /**
     * Field names are what callers depend on: renaming one breaks every caller that refers to it,
     * while a changed value only reaches callers once they are recompiled.
     */
    public static final int action_bar = 2131361865;
    public static final int action_bar_activity_content = 2131361866;
    public static final int action_bar_container = 2131361867;
    public static final int action_bar_root = 2131361868;
    public static final int action_bar_spinner = 2131361869;
    public static final int action_bar_subtitle = 2131361870;
    public static final int action_bar_title = 2131361871;
    public static final int action_container = 2131361873;
    public static final int action_context_bar = 2131361874;
    public static final int action_divider = 2131361876;
    public static final int action_image = 2131361877;
    public static final int action_menu_divider = 2131361878;
    public static final int action_menu_presenter = 2131361879;
    public static final int action_mode_bar = 2131361880;
    public static final int action_mode_bar_stub = 2131361881;
    public static final int action_mode_close_button = 2131361882;
    public static final int action_text = 2131361885;
    public static final int actions = 2131361888;
    public static final int activity_chooser_view_content = 2131361896;
    public static final int add = 2131361908;
    public static final int alertTitle = 2131361911;
    /**
     * Blank final whose number comes from the static block, so a switch statement cannot list it
     * as a case label and must compare it with if-else instead.
     */
    public static final int appName;
    public static final int async = 2131361943;
    public static final int blocking = 2131361950;
    public static final int bottom = 2131361951;
    /**
     * btn, btn_left and btn_right are also assigned in the static block; their values (…958, …964,
     * …965) lie between bottom's and buttonPanel's, keeping the ascending order.
     */
    public static final int btn;
    public static final int btn_left;
    public static final int btn_right;
    public static final int buttonPanel = 2131361970;
    public static final int checkbox = 2131361985;
    public static final int chronometer = 2131361987;
    /**
     * content (…2011) and contentPanel (…2012) differ by one even though only content is a blank
     * final; how a field is declared does not affect its number.
     */
    public static final int content;
    public static final int contentPanel = 2131362012;
    public static final int custom = 2131362030;
    public static final int customPanel = 2131362031;
    public static final int decor_content_parent = 2131362043;
    public static final int default_activity_button = 2131362044;
    public static final int edit_query = 2131362076;
    public static final int end = 2131362077;
    public static final int expand_activities_button = 2131362083;
    public static final int expanded_menu = 2131362087;
    public static final int forever = 2131362127;
    public static final int group_divider = 2131362199;
    public static final int home = 2131362201;
    public static final int icon = 2131362210;
    public static final int icon_group = 2131362211;
    public static final int image = 2131362215;
    /**
     * Assigned …2217 in the static block, between image (…2215) and info (…2241).
     */
    public static final int img_custom_notification;
    public static final int info = 2131362241;
    public static final int italic = 2131362247;
    public static final int largeIcon;
    public static final int left = 2131362271;
    public static final int line1 = 2131362273;
    public static final int line3 = 2131362274;
    public static final int listMode = 2131362277;
    public static final int list_item = 2131362278;
    public static final int message = 2131362309;
    public static final int multiply = 2131362323;
    public static final int none = 2131362360;
    public static final int normal = 2131362361;
    public static final int notification_background = 2131362362;
    public static final int notification_main_column = 2131362363;
    public static final int notification_main_column_container = 2131362364;
    public static final int parentPanel = 2131362380;
    public static final int progress_circular = 2131362432;
    public static final int progress_horizontal = 2131362433;
    public static final int radio = 2131362437;
    public static final int right = 2131362471;
    public static final int right_icon = 2131362472;
    public static final int right_side = 2131362473;
    public static final int screen = 2131362481;
    public static final int scrollIndicatorDown = 2131362483;
    public static final int scrollIndicatorUp = 2131362484;
    public static final int scrollView = 2131362485;
    public static final int search_badge = 2131362488;
    public static final int search_bar = 2131362489;
    public static final int search_button = 2131362490;
    public static final int search_close_btn = 2131362491;
    public static final int search_edit_frame = 2131362492;
    public static final int search_go_btn = 2131362493;
    public static final int search_mag_icon = 2131362494;
    public static final int search_plate = 2131362495;
    public static final int search_src_text = 2131362496;
    public static final int search_voice_btn = 2131362497;
    public static final int select_dialog_listview = 2131362500;
    public static final int shortcut = 2131362505;
    public static final int spacer = 2131362518;
    public static final int split_action_bar = 2131362519;
    public static final int src_atop = 2131362522;
    public static final int src_in = 2131362523;
    public static final int src_over = 2131362524;
    public static final int start = 2131362526;
    public static final int submenuarrow = 2131362529;
    public static final int submit_area = 2131362530;
    public static final int tabMode = 2131362545;
    public static final int tag_transition_group = 2131362551;
    public static final int tag_unhandled_key_event_manager = 2131362552;
    public static final int tag_unhandled_key_listeners = 2131362553;
    public static final int text = 2131362561;
    public static final int text2 = 2131362562;
    public static final int textSpacerNoButtons = 2131362563;
    public static final int textSpacerNoTitle = 2131362564;
    public static final int time = 2131362579;
    /**
     * Assigned …2585 in the static block, one below titleDividerNoCustom, so inline and
     * static-block fields share one numeric sequence.
     */
    public static final int title;
    public static final int titleDividerNoCustom = 2131362586;
    public static final int title_template = 2131362588;
    public static final int top = 2131362590;
    public static final int topPanel = 2131362591;
    public static final int uniform = 2131362615;
    public static final int up = 2131362618;
    /**
     * Every value in this class, from action_bar's up to this one, exceeds every value in
     * DrawableIds, so an id from one class never equals one from the other.
     */
    public static final int wrap_content = 2131362644;

    static {
        // Runs once at class initialization, triggered by the first read of one of these eight
        // fields; each must be assigned exactly once here or compilation fails.
        appName = 2131361918;
        btn = 2131361958;
        btn_left = 2131361964;
        btn_right = 2131361965;
        content = 2131362011;
        img_custom_notification = 2131362217;
        largeIcon = 2131362269;
        title = 2131362585;
    }
}
