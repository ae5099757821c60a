/*
 * Holds three shared Z.f_2 instances, created once at class load, each pairing a fixed key with a
 * ComposeLambdaFactory object.
 */
package app.ui2;

public abstract class ComposableLambdasA {
    public static final Z.f_2 lambda1 = new Z.f_2(265325935, ComposeLambdaFactory.PREVIEW_DISPOSABLE, false);
    public static final Z.f_2 lambda2 = new Z.f_2(1884729273, ComposeLambdaFactory.PREVIEW_BOX, false);
    public static final Z.f_2 lambda3 = new Z.f_2(1435351141, ComposeLambdaFactory.PREVIEW_HEADER, false);
}
