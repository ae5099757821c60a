/*
 * One shared Z.f_2, built once at class load around ComposeLambdaFactory.PREVIEW_KIDS.
 */
package app.ui2;

public abstract class ToolbarComposableLambdas {
    public static final Z.f_2 lambda1 = new Z.f_2(581411085, ComposeLambdaFactory.PREVIEW_KIDS, false);
}
