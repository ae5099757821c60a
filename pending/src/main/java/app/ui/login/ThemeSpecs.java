/*
 * Holds two shared Z.f_2 constants, one built around the light content lambda and one around the
 * dark, both with false last.
 */
package app.ui.login;

public abstract class ThemeSpecs {

    public static final Z.f_2 LIGHT_SPEC = new Z.f_2(
        884706786,
        SectionContentLambda.LIGHT_CONTENT,
        false
    );

    public static final Z.f_2 DARK_SPEC = new Z.f_2(
        1326136016,
        SectionContentLambda.DARK_CONTENT,
        false
    );

}
