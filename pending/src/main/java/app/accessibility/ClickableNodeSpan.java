/*
 * A clickable text span that, when clicked, performs the stored action on the
 * AccessibilityNodeInfo held in its e. The span's nodeId goes into the arguments bundle under
 * ACCESSIBILITY_CLICKABLE_SPAN_ID.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.accessibility.e;

public final class ClickableNodeSpan extends ClickableSpan {
    public final int nodeId;
    public final e nodeInfo;
    public final int actionId;

    public ClickableNodeSpan(int nodeId, e nodeInfo, int actionId) {
        this.nodeId = nodeId;
        this.nodeInfo = nodeInfo;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        final Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.nodeId);
        final AccessibilityNodeInfo accessibilityNodeInfo = this.nodeInfo.a;
        // The clicked view is ignored, and the boolean result of performAction is discarded.
        accessibilityNodeInfo.performAction(this.actionId, bundle);
    }
}
