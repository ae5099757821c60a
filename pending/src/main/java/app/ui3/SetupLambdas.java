/*
 * Gathers Z.f_2 wrappers, one static field per composable. Each field pairs a fixed integer key
 * with a value from SettingsItems or a SetupComposableLambda instance, and passes false. All keys
 * here differ from each other and from the key in SetupComposables.
 */
package app.ui3;

public abstract class SetupLambdas {
    /**
     * Fields are initialized top to bottom when this class is first used. Reading SettingsItems
     * here runs that class's static initialization first, so its fields are already set unless
     * that initialization loops back into this class.
     */
    public static final Z.f_2 spacerItemLambda = new Z.f_2(-1874585188, SettingsItems.spacerItem, false);
    public static final Z.f_2 dnsSecureItemLambda = new Z.f_2(-659105645, SettingsItems.dnsSecureItem, false);
    public static final Z.f_2 lockAgainItemLambda = new Z.f_2(35196831, SettingsItems.lockAgainItem, false);
    public static final Z.f_2 blockedCategoriesHeaderLambda = new Z.f_2(1000759648, SettingsItems.blockedCategoriesHeader, false);
    public static final Z.f_2 blockedSpacerItemLambda = new Z.f_2(-1936767540, SettingsItems.blockedSpacerItem, false);
    public static final Z.f_2 recentSectionItemLambda = new Z.f_2(910192909, SettingsItems.recentSectionItem, false);
    public static final Z.f_2 clearRecentItemLambda = new Z.f_2(560265044, SettingsItems.clearRecentItem, false);
    public static final Z.f_2 epgUpdateItemLambda = new Z.f_2(-516036817, SettingsItems.epgUpdateItem, false);
    public static final Z.f_2 dividerItemLambda = new Z.f_2(-45491481, SettingsItems.dividerItem, false);
    public static final Z.f_2 performanceItemLambda = new Z.f_2(344597749, SettingsItems.performanceItem, false);
    public static final Z.f_2 helpItemLambda = new Z.f_2(524629832, SettingsItems.helpItem, false);
    public static final Z.f_2 versionItemLambda = new Z.f_2(-821710960, SettingsItems.versionItem, false);
    public static final Z.f_2 demoModeItemLambda = new Z.f_2(-994977707, SettingsItems.demoModeItem, false);
    public static final Z.f_2 updateItemLambda = new Z.f_2(205107326, SettingsItems.updateItem, false);
    public static final Z.f_2 legalNoticeItemLambda = new Z.f_2(-789273351, SettingsItems.legalNoticeItem, false);
    public static final Z.f_2 playerInfoItemLambda = new Z.f_2(-644863656, SettingsItems.playerInfoItem, false);
    /**
     * From here on, the wrapped values are the twelve SetupComposableLambda instances, in the
     * order of their variant numbers 0 to 11.
     */
    public static final Z.f_2 m3uLinkLabelLambda = new Z.f_2(712453234, SetupComposableLambda.m3uLinkLabel, false);
    public static final Z.f_2 serverUrlHintLambda = new Z.f_2(1512027763, SetupComposableLambda.serverUrlHint, false);
    public static final Z.f_2 playlistIconLambda = new Z.f_2(-1983365004, SetupComposableLambda.playlistIcon, false);
    public static final Z.f_2 listNameLabelLambda = new Z.f_2(157962075, SetupComposableLambda.listNameLabel, false);
    public static final Z.f_2 editIconLambda = new Z.f_2(-658085155, SetupComposableLambda.editIcon, false);
    public static final Z.f_2 serverUrlLabelLambda = new Z.f_2(-1155695159, SetupComposableLambda.serverUrlLabel, false);
    public static final Z.f_2 portHintLambda = new Z.f_2(-1145924598, SetupComposableLambda.portHint, false);
    public static final Z.f_2 serverIconLambda = new Z.f_2(-1136154037, SetupComposableLambda.serverIcon, false);
    public static final Z.f_2 usernameLabelLambda = new Z.f_2(-1895514779, SetupComposableLambda.usernameLabel, false);
    public static final Z.f_2 personIconLambda = new Z.f_2(-1119267225, SetupComposableLambda.personIcon, false);
    public static final Z.f_2 passwordLabelLambda = new Z.f_2(597550798, SetupComposableLambda.passwordLabel, false);
    /**
     * The last wrapper holds variant 11, which SetupComposableLambda.invoke handles in its default
     * branch.
     */
    public static final Z.f_2 lockIconLambda = new Z.f_2(-752859312, SetupComposableLambda.lockIcon, false);
}
