/*
 * Three shared Z.f_2 instances, built once at class load, wrapping the back, clear and list
 * ButtonComposable variants.
 */
package app.ui2;

public abstract class MenuComposableLambdas {
    public static final Z.f_2 lambda1 = new Z.f_2(1987310119, ButtonComposable.backButton, false);
    public static final Z.f_2 lambda2 = new Z.f_2(1439214158, ButtonComposable.clearButton, false);
    public static final Z.f_2 lambda3 = new Z.f_2(-771651316, ButtonComposable.listButton, false);
}
