/*
 * Holds two shared ComposableLambda constants, one built around the light content lambda and one
 * around the dark, both untracked (false).
 */
package app.ui.login;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ThemeSpecs {

    public static final ComposableLambda LIGHT_SPEC = ComposableLambdaKt.composableLambdaInstance(
        884706786,
        false,
        SectionContentLambda.INSTANCE.getFlowRowContent()
    );

    public static final ComposableLambda DARK_SPEC = ComposableLambdaKt.composableLambdaInstance(
        1326136016,
        false,
        SectionContentLambda.INSTANCE.getDialogContent()
    );

}
