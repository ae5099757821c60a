/*
 * Provides static helpers through the companion object. The Compose UI covers casting to a TV (a
 * button, a bottom mini bar and a device dialog), a logo row, a dark theme and an animated stadium
 * background built from perspective geometry. The non-UI utilities run data migrations, validate
 * and build OkHttp headers, create asynchronous Handlers and lazily load shared preferences. The
 * cast pieces read CastManager for connection and playback state, and the mini bar opens
 * CastDialog, which keeps DlnaClient running while it is shown, scans once and retries
 * auto-connect as the device lists grow. Shared state is limited to the volatile instance field
 * and the prefs cache, which is guarded by a class-level lock.
 */
package app.cache

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.CastConnected
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.IptvApp
import app.cast.CastManager
import app.cast.MediaItem
import app.cast.DlnaClient
import app.prefs.PrefsLoader
import app.store.DataUpdater
import app.theme.AppColors
import app.ui.AppDialog
import app.ui.rememberLogoPainter
import app.util.Callables
import okhttp3.Headers
import java.lang.reflect.InvocationTargetException
import java.util.Random
import java.util.concurrent.Executors

/**
 * Each instance picks its lock in init from kind. Kind 1 gets a fresh plain object and creates a
 * fixed pool of four threads from PoolThreadFactory. Any other value constructs a nested
 * CastHelpers(1) and uses that instance as the lock, so nesting stops after one level.
 */
class CastHelpers(kind: Int) {

    val lock: Any

    init {
        if (kind == 1) {
            lock = Any()
            Executors.newFixedThreadPool(4, PoolThreadFactory())
        } else {
            lock = CastHelpers(1)
        }
    }

    companion object {
        /**
         * Volatile makes a write to this field from one thread visible to reads on other threads
         * without locking.
         */
        @Volatile
        @JvmField
        var instance: CastHelpers? = null

        /**
         * Filled by sharedPrefs under the lock on the SharedPreferences class, and stays null
         * until a load returns a non-null object.
         */
        @JvmField
        var prefs: SharedPreferences? = null

        /**
         * Shows the logo at logoSize and, when showName is true, the bold name text after an 8 dp
         * gap; with showName false only the image is laid out.
         */
        @Composable
        fun BrandBanner(logoSize: Dp, fontSize: TextUnit, showName: Boolean = true) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(painter = rememberLogoPainter(), contentDescription = null, modifier = Modifier.size(logoSize))
                if (showName) {
                    Spacer(Modifier.width(8.dp))
                    Text(
                        "ORBIT PLAY",
                        color = AppColors.textPrimary,
                        fontSize = fontSize,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }

        /**
         * Stores the raw IEEE bits of v in both 32-bit halves: 1.0f has bits 0x3F800000, giving
         * 0x3F8000003F800000. The mask matters for negative floats, whose toLong sign-extends:
         * -1.0f becomes 0xFFFFFFFFBF800000, and without the mask the ones would overwrite the high
         * half, while with it the result is 0xBF800000BF800000.
         */
        fun packFloat(v: Float): Long {
            val bits = java.lang.Float.floatToRawIntBits(v).toLong()
            return (bits shl 32) or (bits and 0xFFFFFFFFL)
        }

        /**
         * When animations are enabled, progress runs linearly from 0 to 1 over 9000 ms and
         * repeats; otherwise it holds 0.18. It is read inside drawBehind, so each frame triggers a
         * redraw rather than a recomposition.
         */
        @Composable
        fun StadiumBackground(modifier: Modifier, content: @Composable BoxScope.() -> Unit = {}) {
            val animations = IptvApp.settings.animations
            val progress: State<Float> = if (animations) {
                rememberInfiniteTransition("stadium").animateFloat(
                    initialValue = 0f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(tween(9000, easing = LinearEasing)),
                    label = "t",
                )
            } else {
                remember { mutableFloatStateOf(0.18f) }
            }
            // Fixed seed so the star field looks the same on every composition
            val stars = remember {
                // Each of the 140 entries holds three floats in [0, 1). They are generated once
                // and handed to drawStadium with the current progress.
                val random = Random(7L)
                val list = ArrayList<FloatArray>(140)
                for (i in 0 until 140) {
                    list.add(floatArrayOf(random.nextFloat(), random.nextFloat(), random.nextFloat()))
                }
                list
            }
            Box(
                modifier = modifier
                    .background(Color(0xFF03110A))
                    .drawBehind { drawStadium(progress.value, stars) },
            ) {
                content()
            }
        }

        // Point on a perspective strip: width and y are interpolated by depth^1.35, u runs across the width
        fun perspectivePoint(
            centerX: Float,
            width0: Float,
            width1: Float,
            y0: Float,
            y1: Float,
            u: Float,
            depth: Float,
        ): Offset {
            // Raising depth to 1.35 keeps depth 0 and 1 at y0 and y1 but pulls the rows in between
            // toward the depth-0 edge. Depth 0.5 gives t of about 0.392, so with width0 100 and
            // width1 300 the row is 178.4 wide and u = 1 lands 89.2 right of centerX; u = 0.5
            // always lands on centerX.
            val t = Math.pow(depth.toDouble(), 1.35).toFloat()
            return Offset(((width1 - width0) * t + width0) * (u - 0.5f) + centerX, (y1 - y0) * t + y0)
        }

        /**
         * Builds a closed path through the strip points at (u0, depth0), (u1, depth0), (u1,
         * depth1) and (u0, depth1), in that order so the outline does not cross itself. Its edges
         * are straight, so only the corners follow the depth curve.
         */
        fun perspectiveQuad(
            centerX: Float,
            width0: Float,
            width1: Float,
            y0: Float,
            y1: Float,
            u0: Float,
            depth0: Float,
            u1: Float,
            depth1: Float,
        ): Path {
            val path = Path()
            val p1 = perspectivePoint(centerX, width0, width1, y0, y1, u0, depth0)
            path.moveTo(p1.x, p1.y)
            val p2 = perspectivePoint(centerX, width0, width1, y0, y1, u1, depth0)
            path.lineTo(p2.x, p2.y)
            val p3 = perspectivePoint(centerX, width0, width1, y0, y1, u1, depth1)
            path.lineTo(p3.x, p3.y)
            val p4 = perspectivePoint(centerX, width0, width1, y0, y1, u0, depth1)
            path.lineTo(p4.x, p4.y)
            path.close()
            return path
        }

        /**
         * Wraps content in a Material 3 dark scheme whose primary, background, surface, error and
         * on-colours come from AppColors; every other role keeps the darkColorScheme default.
         */
        @Composable
        fun AppTheme(content: @Composable () -> Unit) {
            MaterialTheme(
                colorScheme = darkColorScheme(
                    primary = AppColors.accent,
                    background = AppColors.background,
                    onBackground = AppColors.textPrimary,
                    surface = AppColors.surface,
                    onSurface = AppColors.textPrimary,
                    error = AppColors.error,
                ),
            ) {
                content()
            }
        }

        // Runs the update, then every collected clean-up; clean-up failures are thrown together at the end
        suspend fun runMigrations(migrations: List<*>, updater: DataUpdater) {
            // The list is handed to applyMigrations inside the update block and run only after
            // update returns. If update throws, none of its entries run.
            val cleanUps = ArrayList<suspend () -> Unit>()
            updater.update { data -> applyMigrations(migrations, cleanUps, data) }
            var cleanUpFailure: Throwable? = null
            // Every entry runs even after a failure. The first throwable is kept and later ones
            // are attached with addSuppressed, so one exception carries them all.
            for (cleanUp in cleanUps) {
                try {
                    cleanUp()
                } catch (e: Throwable) {
                    val failure = cleanUpFailure
                    if (failure == null) {
                        cleanUpFailure = e
                    } else {
                        failure.addSuppressed(e)
                    }
                }
            }
            cleanUpFailure?.let { throw it }
        }

        /**
         * An empty name is rejected first. After that, only characters from '!' (0x21) to '~'
         * (0x7e) pass, so spaces, control characters and non-ASCII fail; for "Content Type" the
         * check fails at index 7 and the message shows 0x20.
         */
        fun checkName(name: String) {
            require(name.isNotEmpty()) { "name is empty" }
            for (i in name.indices) {
                val c = name[i]
                require(c.code >= '!'.code && c.code < 0x7f) {
                    "Unexpected char %#04x at %d in header name: %s".format(c.code, i, name)
                }
            }
        }

        /**
         * Allows tab plus codes 32 to 126, so unlike names, values may contain spaces or be empty.
         * A newline at index 3 fails with 0x0a. When nameIsSensitive(name) returns true, the value
         * itself is left out of the message.
         */
        fun checkValue(value: String, name: String) {
            for (i in value.indices) {
                val c = value[i]
                require(c.code == '\t'.code || (c.code > 31 && c.code < 0x7f)) {
                    "Unexpected char %#04x at %d in %s value%s".format(
                        c.code, i, name, if (nameIsSensitive(name)) "" else ": $value"
                    )
                }
            }
        }

        /**
         * Returns a Handler whose messages are asynchronous, so sync barriers on the looper do not
         * hold them back; from API 28 the public factory is used.
         */
        fun createHandler(looper: Looper): Handler {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return Handler.createAsync(looper)
            }
            // Before API 28 the async constructor is hidden, so it is reached via reflection.
            return try {
                Handler::class.java
                    .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
                    .newInstance(looper, null, true)
            } catch (e: InvocationTargetException) {
                // This catch must stay before the ReflectiveOperationException one, its
                // superclass. It rethrows the constructor's own RuntimeException or Error
                // unchanged and wraps any checked cause.
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                if (cause is Error) {
                    throw cause
                }
                throw RuntimeException(cause)
            } catch (e: ReflectiveOperationException) {
                // Any other reflective failure, such as the constructor not being found, logs a
                // warning and falls back to an ordinary synchronous Handler on the same looper.
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
                Handler(looper)
            }
        }

        infix fun Int.intsEqual(other: Int): Boolean = this == other

        /**
         * Takes names and values alternately, so an odd count such as a lone name fails before any
         * copying. Every item is trimmed, and the null check covers Java callers passing null
         * elements: ("Accept", " text/html ") yields name Accept with value text/html once both
         * checks pass.
         */
        fun headersOf(vararg namesAndValues: String): Headers {
            require(namesAndValues.size % 2 == 0) { "Expected alternating header names and values" }

            // Make a defensive copy and check the contents.
            val result = Array(namesAndValues.size) { i ->
                val item: String? = namesAndValues[i]
                require(item != null) { "Headers cannot be null" }
                item.trim()
            }
            // Stepping by 2 pairs each name at an even index with the value after it. The checks
            // run on the trimmed copies, not on the caller's array.
            for (i in result.indices step 2) {
                val name = result[i]
                val value = result[i + 1]
                checkName(name)
                checkValue(value, name)
            }

            return Headers.headersOf(*result)
        }

        @Throws(Exception::class)
        fun sharedPrefs(context: Context): SharedPreferences? {
            synchronized(SharedPreferences::class.java) {
                if (prefs == null) {
                    prefs = Callables.call(PrefsLoader(context)) as SharedPreferences?
                }
                return prefs
            }
        }
    }
}
