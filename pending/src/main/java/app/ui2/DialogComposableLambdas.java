/*
 * Three shared Z.f_2 instances, built once at class load, wrapping listButtonAlt, a
 * ComposeLambdaFactory object and searchButton.
 */
package app.ui2;

public abstract class DialogComposableLambdas {
    public static final Z.f_2 lambda1 = new Z.f_2(670474394, ButtonComposable.listButtonAlt, false);
    public static final Z.f_2 lambda2 = new Z.f_2(2034182469, ComposeLambdaFactory.PREVIEW_BACKGROUND, false);
    public static final Z.f_2 lambda3 = new Z.f_2(-1969782097, ButtonComposable.searchButton, false);
}
