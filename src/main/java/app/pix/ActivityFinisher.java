/*
 * Click action that finishes the Activity it holds and returns Unit, so it fits the ClickAction
 * contract.
 */
package app.pix;

import android.app.Activity;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ActivityFinisher implements Function0 {
    public final int kind;
    public final Activity activity;

    public ActivityFinisher(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Every kind takes the same path, including values other than 0 and 1: a null activity is
        // skipped without error, and otherwise finish() is called on it.
        switch (this.kind) {
            case 0:
                Activity activity = this.activity;
                if (activity != null) {
                    activity.finish();
                    break;
                }
                break;
            case 1:
                Activity secondActivity = this.activity;
                if (secondActivity != null) {
                    secondActivity.finish();
                    break;
                }
                break;
            default:
                Activity otherActivity = this.activity;
                if (otherActivity != null) {
                    otherActivity.finish();
                    break;
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
