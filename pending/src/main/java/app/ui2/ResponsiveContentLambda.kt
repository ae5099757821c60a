/*
 * Composes content in one of two ways, chosen by the secondary constructor that built the object.
 * Kind 0 takes a DeviceType and the scope's width and height, derives a scale factor, and provides
 * a ScreenConfig through DeviceLayout.screenConfigLocal around content. Kind 1 treats the first
 * argument as an image model string. With null it just runs content; otherwise it loads the model
 * through an image request sized by minSize and padding, with FallbackContent slots built from
 * content. contentType is cast to DeviceType or to String to match the kind, so the wrong pairing
 * throws.
 */
package app.ui2

import android.content.Context
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.core.ServiceLocator

internal class ResponsiveContentLambda(
    private val kind: Int,
    private val content: Z.f_2,
    private val minSize: Float,
    private val padding: Float,
    private val contentType: Any?,
) : N5.f_2 {

    constructor(contentType: DeviceType, minSize: Float, padding: Float, content: Z.f_2) : this(0, content, minSize, padding, contentType)

    constructor(content: Z.f_2, minSize: Float, padding: Float, contentType: String?) : this(1, content, minSize, padding, contentType)

    override fun d(p1: Any?, p2: Any?, p3: Any?): Any {
        val type = contentType
        val body = content
        when (kind) {
            0 -> {
                val scope = p1 as z.s_2
                val composer = p2 as R.s_2
                val changed = p3 as Int
                // When changed has no bits in 6, dirty adds 4 if composer.f reports the scope and
                // 2 otherwise. If dirty masked with 0x13 equals 18 and composer.E() is true, only
                // V runs.
                val dirty = if ((6 and changed) == 0) changed or (if (composer.f(scope)) 4 else 2) else changed
                if ((dirty and 0x13) == 18 && composer.E()) {
                    composer.V()
                    return Unit
                }

                val width = scope.c().toInt()
                val height = scope.b().toInt()
                val phone = DeviceType.PHONE
                var scale = DeviceLayout.computeScaleFactor(width, height)
                if (type as DeviceType == phone && height > width) {
                    val phoneTextSize = ServiceLocator.settings().phoneTextSize
                    // Portrait phones scale by width over a base set by phoneTextSize, held to
                    // 0.7..1.6. A width of 390 gives 0.91 for normal, 1.15 for muito and 1.0 for
                    // any other value.
                    scale = (width / (if (phoneTextSize == "normal") 430f else if (phoneTextSize == "muito") 340f else 390f)).coerceIn(0.7f, 1.6f)
                } else if (type == phone) {
                    val phoneTextSize = ServiceLocator.settings().phoneTextSize
                    val initialScale = (if (phoneTextSize == "normal") 1f else if (phoneTextSize == "muito") 1.45f else 1.25f) * scale
                    // Landscape phones multiply the scale, cap it by height/400 and width/700, and
                    // never go below the computed scale. With a base of 0.8, muito and a 800 by
                    // 400 screen, 1.16 is capped to 1.0.
                    scale = minOf(initialScale, minOf(height / 400f, width / 700f)).coerceAtLeast(scale)
                }

                val screenConfig = ScreenConfig(type, width, height, scale, minSize, padding)
                R.A_2.a(DeviceLayout.screenConfigLocal.a(screenConfig), Z.g_2.d(2053490845, CastRequest(body, 1), composer), composer, 56)
                return Unit
            }
            else -> {
                val model = p1 as String?
                val composer = p2 as R.s_2
                val changed = p3 as Int
                val contentScale = A0.i_2.b
                val dirty = if ((changed and 6) == 0) changed or (if (composer.f(model)) 4 else 2) else changed
                if ((dirty and 0x13) == 18 && composer.E()) {
                    composer.V()
                    return Unit
                }

                if (model == null) {
                    composer.b0(932301487)
                    body.invoke(composer, 0)
                    composer.p(false)
                } else {
                    composer.b0(-1163390036)

                    val alignment: d0.h_2 = d0.c_2.n
                    val modifier = androidx.compose.foundation.layout.c_2.i(androidx.compose.foundation.layout.c_2.r(d0.m_2.a, minSize), 0.0f, padding, 1)
                    val primarySlot = Z.g_2.d(-303119669, FallbackContent(body, 0), composer)
                    val secondarySlot = Z.g_2.d(-929542827, FallbackContent(body, 1), composer)
                    composer.c0(-1555574782)
                    val transform = s3.q_2.D
                    val modelOption = s3.s_2.b
                    // An image loader provided through composer.j(s3.z_2.a) is used first;
                    // otherwise one is built from the Context local.
                    val providedLoader = composer.j(s3.z_2.a) as r3.k_2?
                    val imageLoader = providedLoader ?: r3.a_2.a(composer.j(AndroidCompositionLocals_androidKt.b) as Context)
                    composer.c0(-1545157471)
                    val request = s3.t_2(model, modelOption, imageLoader)
                    val imageDefaults = s3.E_2.b
                    val slotContent = SettingsContent(primarySlot, null, secondarySlot, 6)
                    val contentLambda = Z.f_2(750771424, slotContent, true)
                    s3.s_2.d(request, type as String?, modifier, transform, null, alignment, contentScale, 1.0f, null, 1, true, contentLambda, composer, 1769472, 0)
                    A.x.C(composer, false, false, false)
                }
                return Unit
            }
        }
    }
}
