/*
 * Holds one Z.f_2 built from SettingsItems.netStatusSection with a fixed key.
 */
package app.ui3;

public abstract class SetupComposables {
    public static final Z.f_2 setupDialogLambda = new Z.f_2(-1713027135, SettingsItems.netStatusSection, false);
}
