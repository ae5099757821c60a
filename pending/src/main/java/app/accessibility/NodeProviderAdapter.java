/*
 * Adapts the delegate x to the platform AccessibilityNodeProvider. Node creation and focus lookups
 * unwrap the AccessibilityNodeInfo held in the e that x returns, and give null when x returns
 * null; actions are forwarded with their arguments unchanged.
 */
package app.accessibility;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import h4.x;

import java.util.List;

import app.accessibility.e;

public class NodeProviderAdapter extends AccessibilityNodeProvider {
    public final x delegate;

    public NodeProviderAdapter(x delegate) {
        this.delegate = delegate;
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        final e nodeInfo = this.delegate.v(virtualViewId);
        if (nodeInfo == null) {
            return null;
        }
        return nodeInfo.a;
    }

    @Override
    public final List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
        return null;
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int focus) {
        final e nodeInfo = this.delegate.w(focus);
        if (nodeInfo == null) {
            return null;
        }
        return nodeInfo.a;
    }

    @Override
    public final boolean performAction(int virtualViewId, int action, Bundle arguments) {
        // The delegate's boolean is returned as is, reporting to the platform whether the action
        // was handled.
        return this.delegate.B(virtualViewId, action, arguments);
    }
}
