/*
 * Resets the shared UpdateFlagState.flag to FALSE each time b() is called.
 */
package app.ui2;

public final class ClearUpdateFlagAction implements R.M {
    @Override
    public final void b() {
        R.q0_2 flag = UpdateFlagState.flag;
        Boolean value = Boolean.FALSE;
        UpdateFlagState.flag.setValue(value);
    }
}
