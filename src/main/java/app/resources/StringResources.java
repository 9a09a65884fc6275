/*
 * Holds named int constants in the same form as the other two classes, each a compile-time
 * constant copied into any class that reads it. Values rise strictly, so no name repeats another's
 * value.
 */
package app.resources;

public final class StringResources {


    /**
     * The first 27 fields run up by one from 2131689477 to 2131689503. For example,
     * abc_capital_off is seventh, so it is 2131689477 + 6 = 2131689483.
     */
    public final static int abc_action_bar_home_description = 2131689477;
    public final static int abc_action_bar_up_description = 2131689478;
    public final static int abc_action_menu_overflow_description = 2131689479;
    public final static int abc_action_mode_done = 2131689480;
    public final static int abc_activity_chooser_view_see_all = 2131689481;
    public final static int abc_activitychooserview_choose_application = 2131689482;
    public final static int abc_capital_off = 2131689483;
    public final static int abc_capital_on = 2131689484;
    public final static int abc_menu_alt_shortcut_label = 2131689485;
    public final static int abc_menu_ctrl_shortcut_label = 2131689486;
    public final static int abc_menu_delete_shortcut_label = 2131689487;
    public final static int abc_menu_enter_shortcut_label = 2131689488;
    public final static int abc_menu_function_shortcut_label = 2131689489;
    public final static int abc_menu_meta_shortcut_label = 2131689490;
    public final static int abc_menu_shift_shortcut_label = 2131689491;
    public final static int abc_menu_space_shortcut_label = 2131689492;
    public final static int abc_menu_sym_shortcut_label = 2131689493;
    public final static int abc_prepend_shortcut_label = 2131689494;
    public final static int abc_search_hint = 2131689495;
    public final static int abc_searchview_description_clear = 2131689496;
    public final static int abc_searchview_description_query = 2131689497;
    public final static int abc_searchview_description_search = 2131689498;
    public final static int abc_searchview_description_submit = 2131689499;
    public final static int abc_searchview_description_voice = 2131689500;
    public final static int abc_shareactionprovider_share_with = 2131689501;
    public final static int abc_shareactionprovider_share_with_application = 2131689502;
    public final static int abc_toolbar_collapse_description = 2131689503;
    /**
     * The values jump by 155 here, to 2131689658, leaving the 154 values in between unassigned.
     */
    public final static int search_menu_title = 2131689658;
    /**
     * The last field is 13 above the one before, at 2131689671, the largest value in this class.
     */
    public final static int status_bar_notification_info_overflow = 2131689671;

}
