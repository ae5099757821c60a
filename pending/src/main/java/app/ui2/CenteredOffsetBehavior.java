/*
 * Singleton that reports how far an item must move to be centered in the viewport, and supplies
 * one shared spec from b().
 */
package app.ui2;

public final class CenteredOffsetBehavior implements w.d_2 {
    public static final CenteredOffsetBehavior INSTANCE = new CenteredOffsetBehavior();
    public static final animation.U_2 spec = new animation.U_2(0);

    // Distance that centers the item in the viewport; less than one pixel counts as none
    @Override
    public final float a(float itemOffset, float itemSize, float viewportSize) {
        // For example, offset 100, size 200 and viewport 1000 give 100 + 100 - 500 = -300.
        float distance = itemSize / 2.0f + itemOffset - viewportSize / 2.0f;
        return Math.abs(distance) < 1.0f ? 0.0f : distance;
    }

    @Override
    public final t.m_2 b() {
        return spec;
    }
}
