/*
 * Bundles many small callbacks behind one Function1. Each instance stores a case number and up to
 * two captured values, and invoke picks a branch by that number, casts the captured values and its
 * argument to the types that branch needs, and returns either a computed value or Unit. Branches
 * include formatting edit commands, updating recordings, building a projected floor scene and a
 * guide grid for drawing, launching coroutines, and registering lifecycle or player observers. No
 * state is shared between branches. If the case number does not match the types of the captured
 * values, the cast fails with a ClassCastException.
 */
package R

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

import com.up10.iptv.data.ListaSite
import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.SettingsStore
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording
import com.up10.iptv.rec.RecordingService
import com.up10.iptv.ui.player.PlayerActivity

import games.openStream
import games.selectedStream
import guide.GuideDimens
import guide.GuideState
import playback.PlayerListener
import screens.KeyedItem
import screens.RadioSpinnerState
import app.ui2.SafeInvokeCoroutine
import app.ui3.AccountLoginJob
import settings.SettingsCard
import app.ui3.SetupLambdas
import app.ui3.StorageItem
import app.voice.ChannelBundle
import voice.SpeechQueryJob

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Several lambdas in one class: k selects the body that runs, l and m hold what that body captured.
class C0_2(val l: Any?, val k: Int, val m: Any?) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (k) {
            // Returns true when the label at the given index differs from the captured string
            // under equals. An index outside labels throws instead of returning false.
            23 -> {
                (this.l as ChannelBundle).labels[value as Int] != this.m as String?
            }
            // Forwards the value to the captured z_2 first, then to the optional second target; a
            // null m skips only that second call.
            0 -> {
                (this.l as z_2).z(value)
                (this.m as q.H_2?)?.a(value)
                Unit
            }
            // Holds the lock in recomposer.b so that storing the cause and the state change to
            // E0.ShutDown happen together. The error is passed to q3.a_2.a with the cause only
            // when both exist and the error is not a cancellation. The state changes whether or
            // not a cause exists.
            1 -> {
                val recomposer = this.l as K0_2
                val cause = this.m as Throwable?
                val error = value as Throwable?
                synchronized(recomposer.b) {
                    if (cause != null && error != null && error !is CancellationException) {
                        q3.a_2.a(cause, error)
                    }
                    recomposer.d = cause
                    recomposer.t.f(null, E0.ShutDown)
                }
                Unit
            }
            // Formats one edit command for a log line: the command identical to l gets a " > "
            // marker, others get three spaces. Text commands print only the text length, never the
            // text. Example: a matching commit with 5 characters and cursor 1 prints " >
            // CommitTextCommand(text.length=5, newCursorPosition=1)".
            2 -> {
                val command = value as S0.g_2
                val prefix = if (this.l === command) " > " else "   "
                prefix + when (command) {
                    is S0.a_2 -> "CommitTextCommand(text.length=${command.a_3.l.length}, newCursorPosition=${command.b})"
                    is S0.x -> "SetComposingTextCommand(text.length=${command.a_3.l.length}, newCursorPosition=${command.b})"
                    is S0.w_2 -> command.toString()
                    is S0.e -> command.toString()
                    is S0.f_2 -> command.toString()
                    is S0.y_2 -> command.toString()
                    is S0.h_2 -> "FinishComposingTextCommand()"
                    is S0.d_2 -> "DeleteAllCommand()"
                    else -> "Unknown EditCommand: " + (command::class.simpleName ?: "{anonymous EditCommand}")
                }
            }
            // Cancels any pending posts of m on the handler in l.m; nothing runs here.
            3 -> {
                (this.l as Z5.d_2).m.removeCallbacks(this.m as F4.t_2)
                Unit
            }
            4 -> {
                val token = (this.m as g6.b_2).l
                (this.l as g6.c_2).f(token)
                Unit
            }
            // Removes the id from activeJobs and passes it to P5.a_2.z().r before calling
            // onJobsChanged, so that callback sees the job already gone.
            5 -> {
                val service = this.l as RecordingService
                val id = this.m as String
                service.activeJobs.remove(id)
                P5.a_2.z().r(id)
                service.onJobsChanged()
                Unit
            }
            // Copies the recording with status RECORDING, filePath from B5.o_2.r0 over the
            // captured files and streams from B5.o_2.I0 over the same list. The title is read from
            // the ObjectRef when this runs, so a later assignment to it is picked up.
            6 -> {
                val recording = value as Recording
                val files = this.l as ArrayList<*>
                recording.copy(
                    status = RecStatus.RECORDING,
                    filePath = B5.o_2.r0(files) as String?,
                    streams = B5.o_2.I0(files),
                    title = (this.m as Ref.ObjectRef<*>).element as String?
                )
            }
            // Keeps every other field of the recording and swaps in the captured streams and
            // title.
            7 -> {
                (value as Recording).copy(streams = this.l as List<String>, title = this.m as String?)
            }
            // Sets the captured holder to true and resets the shared float to zero.
            8 -> {
                (this.m as i0_2).setValue(true)
                (this.l as Ref.FloatRef).element = 0f
                Unit
            }
            // Calls the captured two-argument callback with the item's key first and the incoming
            // value second.
            9 -> {
                val key = (this.m as KeyedItem).key
                (this.l as Function2<Any?, Any?, Any?>).invoke(key, value)
                Unit
            }
            // Starts a coroutine in the captured scope that runs the captured function with the
            // value; this callback returns without waiting for it.
            10 -> {
                val safeInvokeCoroutine = SafeInvokeCoroutine(this.m as Function2<Any?, Any?, Any?>, value, null)
                (this.l as CoroutineScope).launch(block = safeInvokeCoroutine)
                Unit
            }
            // Builds everything the floor scene needs from the current size: the packed size holds
            // width in its high 32 bits and height in its low 32 bits, each as raw float bits.
            11 -> {
                val scope = value as h0.e
                val width = Float.fromBits((scope.k.d() shr 32).toInt())
                val height = Float.fromBits((scope.k.d() and 0xffffffffL).toInt())
                val color = k0.s_2(k0.J_2.d(4278323728L))
                val color2 = k0.s_2(k0.J_2.d(4278592282L))
                val brush = g4.d_2.b0(listOf(color, color2, k0.s_2(k0.J_2.d(4278925858L))), 0.0f, height * 0.5f, 8)
                // Worked example for a 1000 by 500 area: glowTop 85, floorTop 200, horizonY 520,
                // horizonWidth 700, screenBottomWidth 1700, centerX 500. Every later call to o.a_2
                // reuses these five projection values.
                val glowTop = height * 0.17f
                val floorTop = 0.4f * height
                val brush2 = g4.d_2.b0(listOf(k0.s_2(k0.J_2.d(4278852116L)), k0.s_2(k0.J_2.d(4279379484L))), glowTop, floorTop, 8)
                val horizonY = 1.04f * height
                val horizonWidth = width * 0.7f
                val screenBottomWidth = width * 1.7f
                val centerX = width / 2.0f
                val lines = ArrayList<k0.i_2>(14)
                // Fourteen strips, strip i spanning i/14 to (i+1)/14 across and 0 to 1 down; i = 3
                // covers about 0.214 to 0.286.
                for (i in 0 until 14) {
                    lines.add(o.a_2.h(centerX, horizonWidth, screenBottomWidth, floorTop, horizonY, i / 14.0f, 0.0f, (i + 1) / 14.0f, 1.0f))
                }
                val highlights = listOf(
                    o.a_2.h(centerX, horizonWidth, screenBottomWidth, floorTop, horizonY, 0.03f, 0.04f, 0.97f, 0.98f),
                    o.a_2.h(centerX, horizonWidth, screenBottomWidth, floorTop, horizonY, 0.03f, 0.25f, 0.17f, 0.77f),
                    o.a_2.h(centerX, horizonWidth, screenBottomWidth, floorTop, horizonY, 0.83f, 0.25f, 0.97f, 0.77f),
                    o.a_2.h(centerX, horizonWidth, screenBottomWidth, floorTop, horizonY, 0.03f, 0.38f, 0.08f, 0.64f),
                    o.a_2.h(centerX, horizonWidth, screenBottomWidth, floorTop, horizonY, 0.92f, 0.38f, 0.97f, 0.64f)
                )
                // Closed ellipse around the middle of the projected floor, 48 segments.
                val runner = k0.k_2.a()
                // Point 48 lands at angle 2π, on top of point 0, so the loop closes. The first
                // point goes through d and the rest through c. Radii are 0.085 across and 0.17
                // down in the same 0 to 1 floor coordinates, with x unpacked from the high bits
                // and y from the low bits.
                for (i in 0 until 49) {
                    val angle = i / 48.0f * 2.0f * Math.PI
                    val pt = o.a_2.g(centerX, horizonWidth, screenBottomWidth, floorTop, horizonY,
                        Math.cos(angle).toFloat() * 0.085f + 0.5f, Math.sin(angle).toFloat() * 0.17f + 0.5f)
                    if (i == 0) runner.d(Float.fromBits((pt shr 32).toInt()), Float.fromBits((pt and 0xffffffffL).toInt()))
                    else runner.c(Float.fromBits((pt shr 32).toInt()), Float.fromBits((pt and 0xffffffffL).toInt()))
                }
                // The centre line of the floor, projected at 4% and 98% of the way down.
                val pillStart = o.a_2.g(centerX, horizonWidth, screenBottomWidth, floorTop, horizonY, 0.5f, 0.04f)
                val pillEnd = o.a_2.g(centerX, horizonWidth, screenBottomWidth, floorTop, horizonY, 0.5f, 0.98f)
                val baseColor = k0.s_2.c
                val shadow = k0.s_2.c(0.3f, baseColor)
                val strokeWidth = 0.004f * height
                val strokeHolder = m0.h_2(strokeWidth, 0.0f, 0, 0, 30)
                // Each ratio is a fraction of the width: at width 1000 the band glows centre at x
                // 100, 320, 680 and 900, on a row 2% of the height above the top edge, with radius
                // 7% of the height.
                val bandRatios = listOf(0.1f, 0.32f, 0.68f, 0.9f)
                val floorGlowTop = -height * 0.02f
                val floorGlow = g4.d_2.b0(
                    listOf(k0.s_2(k0.s_2.c(0.16f, baseColor)), k0.s_2(k0.s_2.c(0.03f, baseColor)), k0.s_2(k0.s_2.f)),
                    floorGlowTop, 0.95f * height, 8
                )
                val bandGlows = bandRatios.map { ratio ->
                    val range = k0.s_2(k0.s_2.c(0.85f, k0.s_2.c))
                    val mid = k0.s_2(k0.J_2.c(1439694816))
                    val clear = k0.s_2(k0.s_2.f)
                    g4.d_2.Y(listOf(range, mid, clear),
                        (floorGlowTop.toRawBits().toLong() and 0xffffffffL) or ((ratio * width).toRawBits().toLong() shl 32),
                        height * 0.07f)
                }
                // The centre is packed with x in the high bits and y at 45% of the height; the
                // radius is half the width.
                val topGlow = g4.d_2.Y(listOf(k0.s_2(k0.J_2.c(858710138)), k0.s_2(k0.s_2.f)),
                    (centerX.toRawBits().toLong() shl 32) or ((height * 0.45f).toRawBits().toLong() and 0xffffffffL),
                    0.5f * width)
                val shade = k0.s_2.b
                val sideWash = g4.d_2.b0(
                    listOf(k0.s_2(k0.s_2.c(0.45f, shade)), k0.s_2(k0.s_2.c(0.1f, shade)), k0.s_2(k0.s_2.c(0.25f, shade)), k0.s_2(k0.s_2.c(0.7f, shade))),
                    0.0f, 0.0f, 14
                )
                // All precomputed shapes and brushes go into one RadioSpinnerState handed to
                // scope.a, so they are built once per call of this branch.
                val path = k0.k_2.a()
                scope.a(h0.d_2(0, RadioSpinnerState(this.l as i1_2,
                    brush, width, height, brush2, glowTop, floorTop, lines, highlights, shadow, pillStart, pillEnd, strokeWidth, runner, strokeHolder,
                    this.m as List<*>, bandRatios, topGlow, centerX, sideWash, path, floorGlowTop, floorGlow, bandGlows)))
            }
            // Clears the selection before opening the chosen stream with the captured list and
            // context.
            12 -> {
                val stream = value as LiveStream
                selectedStream.value = null
                openStream(this.l as ArrayList<LiveStream>, this.m as Context, stream)
                Unit
            }
            // Forwards the value first, then sets the captured holder to false.
            13 -> {
                (this.l as Function1<Any?, Any?>).invoke(value)
                (this.m as i0_2).setValue(false)
                Unit
            }
            // Adds the observer to the owner's lifecycle and returns C.a0_2 built from the owner
            // and that same observer.
            14 -> {
                val observer = m3.a_2(this.m as GuideState, 1)
                val lifecycleOwner = this.l as LifecycleOwner
                lifecycleOwner.lifecycle.addObserver(observer)
                C.a0_2(lifecycleOwner, 6, observer)
            }
            // Duration 0 is Toast.LENGTH_SHORT; b on the captured object runs after the toast is
            // shown.
            15 -> {
                val msg = value as String
                Toast.makeText(this.l as Context, msg, 0).show()
                (this.m as N5.a_2).b()
                Unit
            }
            // Builds vertical lines every 156 scaled units, shifted by the offset read from m so
            // they move with it. Lines at or left of start are skipped so none crosses the channel
            // column. Example: pitch 156, start 100, offset 200 gives x = 100 - 44 = 56 (skipped),
            // then 212, 368 and onward up to the drawing width.
            16 -> {
                val scope = value as m0.d_2
                val density = this.l as Z0.c_2
                val pitch = density.z(156.0f)
                val start = density.z(GuideDimens.channelColumnWidth)
                var x = start - (this.m as u.K0_2).a.f() % pitch
                while (x < Float.fromBits((scope.d() shr 32).toInt())) {
                    if (x > start) {
                        val lineColor = k0.s_2.c(0.07f, k0.s_2.c)
                        // Each line runs from (x, 0) to (x, height), with points packed as x in
                        // the high bits and y in the low bits, at stroke width 1.5.
                        val top = (x.toRawBits().toLong() shl 32) or (0.0f.toRawBits().toLong() and 0xffffffffL)
                        val bottom = Float.fromBits((scope.d() and 0xffffffffL).toInt())
                        d.b_2.i(scope, lineColor, top,
                            (x.toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xffffffffL), 1.5f, 0, 496)
                    }
                    x += pitch
                }
                Unit
            }
            // Resets both shared floats to zero.
            17 -> {
                (this.l as Ref.FloatRef).element = 0f
                (this.m as Ref.FloatRef).element = 0f
                Unit
            }
            // For content that is not live, a tap left of half the value read from J's high 32
            // bits seeks by -10000 and any other tap by 10000. Example: 1920 gives a threshold of
            // 960, so a tap at x 500 seeks back. Live content calls d.b_2.H with the player
            // instead.
            18 -> {
                val offset = value as j0.b_2
                val activity = this.l as PlayerActivity
                if (!activity.isLive()) {
                    activity.seekBy(if (Float.fromBits((offset.a shr 32).toInt()) < ((this.m as w0.G_2).J shr 32).toInt() / 2) -10000L else 10000L)
                } else {
                    d.b_2.H(activity.player, 1, activity)
                }
                Unit
            }
            // Attaches the listener through the a2.A_2 cast and returns C.a0_2 built from the
            // player and that listener.
            19 -> {
                val listener = PlayerListener(1, this.m as i0_2)
                val exoPlayer = this.l as ExoPlayer
                (exoPlayer as a2.A_2).l.a(listener)
                C.a0_2(exoPlayer, 9, listener)
            }
            // Adds the rows in a fixed order: the header, settings cards 0 to 3, then storage
            // items 0 and 1. Each row is wrapped by Z.f_2 with its own constant.
            20 -> {
                val scope = value as A.j_2
                A.x.o(scope, null, SetupLambdas.header, 3)
                val store = this.l as SettingsStore
                A.x.o(scope, null, Z.f_2(-963059938, SettingsCard(store, 0), true), 3)
                A.x.o(scope, null, Z.f_2(-928236001, SettingsCard(store, 1), true), 3)
                A.x.o(scope, null, Z.f_2(-893412064, SettingsCard(store, 2), true), 3)
                A.x.o(scope, null, Z.f_2(-858588127, SettingsCard(store, 3), true), 3)
                val target = this.m as K1.a_2
                A.x.o(scope, null, Z.f_2(-823764190, StorageItem(target, 0), true), 3)
                A.x.o(scope, null, Z.f_2(-788940253, StorageItem(target, 1), true), 3)
                Unit
            }
            // The holder is set to false before the login job starts, so it does not wait for the
            // login to finish.
            21 -> {
                val account = value as ListaSite.ContaCodigo
                (this.m as i0_2).setValue(false)
                val loginJob = AccountLoginJob(account, null)
                (this.l as CoroutineScope).launch(block = loginJob)
                Unit
            }
            // Saves the mode to the store first, then mirrors it into the captured holder.
            22 -> {
                val mode = value as String
                (this.l as SettingsStore).setVoiceMode(mode)
                (this.m as i0_2).setValue(mode)
                Unit
            }
            else -> {
                // Any other case number launches a speech query for the text in the scope from
                // androidx.lifecycle.M.f(host.k), passing the optional string from m.
                val text = value as String
                val host = this.l as c.m_2
                androidx.lifecycle.M.f(host.k).launch(block = SpeechQueryJob(host, text, this.m as String?, null))
                Unit
            }
        }
    }
}
