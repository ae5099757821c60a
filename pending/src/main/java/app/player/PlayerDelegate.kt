/*
 * Wraps one of many unrelated objects in `target`, with the integer `kind` recording which one a
 * constructor chose. Each method casts `target` to the type its job needs, so a caller must build
 * the instance with the matching constructor before calling it, or the cast throws
 * ClassCastException. The label methods work together on a Resources target: getTrackDescription
 * and getLanguageLabel build their parts and merge them through joinNonEmpty. The builder methods
 * are chained on an AudioAttributes.Builder target. The interface overrides forward straight to
 * the object held in `target`.
 */
package app.player

import F4.s_2

import R1.U_2
import R1.W_2
import R1.s0_2
import R1.t_2

import U1.A_2

import android.content.ComponentName
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.MediaCodec
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.autofill.AutofillManager

import androidx.profileinstaller.ProfileInstallReceiver

import c3.V_2

import com.up10.iptv.ui.player.PlayerActivity

import d3.w_2

import e3.G_2
import e3.J_2
import e3.K_2
import e3.N_2
import e3.f0_2
import e3.u_2
import e3.v_2

import f3.M

import java.io.Serializable
import java.nio.ByteBuffer
import java.util.Collections
import java.util.HashSet
import java.util.Locale

import k2.a0_2
import k2.b0_2
import k2.k0_2

import kotlin.coroutines.coroutineContext

import q.x

open class PlayerDelegate : b6.e<Any?>, a0_2, b3.b_2, s_2, M, g2.c_2, h3.c_2 {
    /**
     * Fixed at construction and read only by onAudioSinkError, toString and releaseCallback; every
     * other method relies on the cast of `target` alone.
     */
    @JvmField
    val kind: Int
    /**
     * Stays null only after the (Int, Boolean) constructor; every other constructor assigns it.
     */
    @JvmField
    var target: Any? = null

    /**
     * The Boolean argument is not stored.
     */
    constructor(i: Int, z: Boolean) {
        this.kind = i
    }

    /**
     * General form for roles whose target object is made elsewhere, such as the receiver,
     * AutofillManager or ComponentName that later methods cast `target` to.
     */
    constructor(o: Any?, i: Int) {
        this.kind = i
        this.target = o
    }

    /**
     * Kind 20 gives the Resources target that getRoleFlagsLabel, getTrackDescription,
     * getLanguageLabel and joinNonEmpty all read strings from.
     */
    constructor(resources: Resources) {
        this.kind = 20
        this.target = resources
    }

    /**
     * Kind 17 holds a builder made by B4.M(4) and filled with the given elements.
     */
    constructor(u_s: Array<u_2>) {
        this.kind = 17
        val builder: B4.J_2 = B4.M(4)
        builder.b(*u_s)
        this.target = builder
    }

    constructor(list: ArrayList<Any?>) {
        this.kind = 17
        val builder: B4.J_2 = B4.M(4)
        builder.e(list)
        this.target = builder
    }

    /**
     * Copies the values into the list at index list.b and advances list.b by their count. For
     * example, [5, 7, 9] into a fresh x(3) fills slots 0 to 2 and leaves b at 3 if b started at 0.
     */
    constructor(values: LongArray?) {
        this.kind = 2
        val list: x
        if (values != null) {
            // The caller's array is copied first, so the list never shares or writes it.
            val copy = values.copyOf()
            list = x(copy.size)
            val start = list.b
            if (start >= 0) {
                if (copy.size != 0) {
                    val length = copy.size + start
                    val content = list.a_3
                    // Growth example: with a backing size of 10 and a needed length of 12, the new
                    // size is max(12, 15) = 15.
                    if (content.size < length) {
                        // Grow the backing array by at least half its size
                        list.a_3 = content.copyOf(maxOf(length, content.size * 3 / 2))
                    }
                    val grown = list.a_3
                    val size = list.b
                    // When inserting before the current end, the existing tail is first moved
                    // right by copy.size to open a gap at start.
                    if (start != size) {
                        grown.copyInto(grown, copy.size + start, start, size)
                    }
                    copy.copyInto(grown, start, 0, copy.size)
                    list.b += copy.size
                }
            } else {
                r.a_2.d("")
                throw NullPointerException()
            }
        } else {
            // A null input gives an empty list with room for 16 values.
            list = x(16)
        }
        this.target = list
    }

    /**
     * Kind 3 keeps the suspend block that m later runs with a wrapped collector.
     */
    constructor(block: suspend (b6.f_2<Any?>) -> Unit) {
        this.kind = 3
        this.target = block
    }

    /**
     * Kind 9 needs a non-null token from the session. It picks d3.l_2 on API 29 and above and
     * d3.k_2 below that.
     */
    constructor(playerActivity: PlayerActivity, mediaSession: w_2) {
        this.kind = 9
        val token = (mediaSession.l as d3.q_2).c
        if (token == null) {
            throw IllegalArgumentException("sessionToken must not be null")
        }
        Collections.synchronizedSet(HashSet<Any>())
        this.target = if (Build.VERSION.SDK_INT >= 29) {
            d3.l_2(playerActivity, token)
        } else {
            d3.k_2(playerActivity, token)
        }
    }

    /**
     * Kind 1 follows the same token check and the same API 29 split, using the support-session
     * classes.
     */
    constructor(
        context: Context,
        session: android.support.v4.media.session.q_2
    ) {
        this.kind = 1
        val token = (session.l as android.support.v4.media.session.m_2).c
        if (token == null) {
            throw IllegalArgumentException("sessionToken must not be null")
        }
        Collections.synchronizedSet(HashSet<Any>())
        this.target = if (Build.VERSION.SDK_INT >= 29) {
            android.support.v4.media.session.g_2(context, token)
        } else {
            android.support.v4.media.session.f_2(context, token)
        }
    }

    /**
     * Kinds 12, 14, 15 and 24 get their own targets. Every other value gets an
     * AudioAttributes.Builder, so setAudioUsage and getAudioAttributes only work for kinds outside
     * those four.
     */
    constructor(i: Int) {
        this.kind = i
        when (i) {
            12 -> this.target = e2.d_2(5, 1.0f, false)
            14 -> this.target = SparseArray<Any>()
            15 -> this.target = e3.e()
            24 -> this.target = V_2(17)
            else -> this.target = AudioAttributes.Builder()
        }
    }

    private fun releaseUnused() {}

    private fun clearState() {}

    private fun resetState() {}

    /**
     * Decrements the pending counter state.B and stops while it is still positive. Only the last
     * caller gathers the track groups of every wrapper in state.D into one flat array, then builds
     * k0_2 and notifies state.A. There are two passes: the first sums the counts so the array is
     * sized exactly, and the second fills it. For example, wrappers with 2 and 3 groups fill
     * indices 0–1 and then 2–4. wrapper.u() is called before each read of S.
     */
    fun prepareTracks() {
        val state = target as e2.k_2
        val pending = state.B - 1
        state.B = pending
        if (pending > 0) {
            return
        }
        var length = 0
        for (wrapper in state.D) {
            wrapper.u()
            length += wrapper.S.a
        }
        val trackGroups = arrayOfNulls<s0_2>(length)
        var index = 0
        for (wrapper in state.D) {
            wrapper.u()
            val count = wrapper.S.a
            for (groupIndex in 0 until count) {
                wrapper.u()
                trackGroups[index] = wrapper.S.a(groupIndex)
                index++
            }
        }
        state.C = k0_2(*trackGroups)
        state.A.d(state)
    }

    /**
     * Returns this so that builder calls can be chained before getAudioAttributes.
     */
    fun setAudioUsage(i: Int): PlayerDelegate {
        val usage: Int
        if (i == 16) {
            // Usage 16 is passed on as 12
            usage = 12
        } else {
            usage = i
        }
        (this.target as AudioAttributes.Builder).setUsage(usage)
        return this
    }

    fun setUsageType(i: Int): PlayerDelegate {
        return this.setAudioUsage(i)
    }

    /**
     * Returns a value packed by S0.n_2.j, using 4, 1 or 0 as its first argument. It uses 4 for the
     * listed image types where the SDK allows them: AVIF from 34, HEIC/HEIF from 26, and JPEG,
     * WebP, BMP and PNG at any level. It uses 1 when W_2.i accepts the type but it is not listed
     * or the SDK is too low. It uses 0 when the type is null or rejected. Example: image/heic on
     * SDK 25 falls through to 1.
     */
    fun getSupportFlags(format: t_2): Int {
        val str = format.n
        if (str != null && W_2.i(str)) {
            val n = format.n;
            val sdkInt = A_2.a_3
            when(n) {
                "image/avif" -> {
                    if (sdkInt >= 34) {
                        return S0.n_2.j(4, 0, 0, 0)
                    }
                }
                "image/heic", "image/heif" -> {
                    if (sdkInt >= 26) {
                        return S0.n_2.j(4, 0, 0, 0)
                    }
                }
                "image/jpeg", "image/webp", "image/bmp", "image/png" -> {
                    return S0.n_2.j(4, 0, 0, 0)
                }
            }
            return S0.n_2.j(1, 0, 0, 0)
        }
        return S0.n_2.j(0, 0, 0, 0)
    }

    /**
     * These overrides, along with close, e and g, pass their calls unchanged to the K_2 target.
     */
    @Throws(b3.a_2::class)
    override fun a(track: J_2, byteBuffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        (this.target as K_2).a(track, byteBuffer, bufferInfo)
    }

    /**
     * Sets N_2.s to 50 and builds a format from the bitmap's height and width with the image/raw
     * type. If N_2.o is set, the SDK is at least 34 and the bitmap has a gainmap, the input format
     * switches to image/jpeg_r. A RuntimeException from either the n.g call or the submit to
     * executor p is reported through n.c with code 1000.
     */
    override fun b(obj: Any?) {
        val bitmap = obj as Bitmap;

        (this.target as N_2).s = 50;
        val formatBuilder = R1.s_2()
        formatBuilder.u = bitmap.height
        formatBuilder.t = bitmap.width
        formatBuilder.m = W_2.l("image/raw")
        formatBuilder.A = R1.j_2.i
        val formatBuilt = t_2(formatBuilder)
        val inputFormat = if ((this.target as N_2).o && A_2.a_3 >= 34 && bitmap.hasGainmap()) {
            val gainmapBuilder = formatBuilt.a()
            gainmapBuilder.m = W_2.l("image/jpeg_r")
            t_2(gainmapBuilder)
        } else {
            formatBuilt
        }
        try {
            (this.target as N_2).n.g(2, formatBuilt)
            (this.target as N_2).p.submit(D1.m_2(
                this,
                bitmap,
                inputFormat,
                10
            ))
        } catch (e: RuntimeException) {
            (this.target as N_2).n.c(G_2.a(e, 1000))
        }
    }

    /**
     * Maps a result code to its name. Codes 6, 7 and 8 are logged as errors with the serializable
     * passed as a Throwable; all others are logged at debug level. A code that is not listed logs
     * an empty message. The receiver's result code is set in every case.
     */
    override fun c(resultCode: Int, serializable: Serializable?) {
        val obj: String
        obj = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", obj)
        } else {
            Log.e("ProfileInstaller", obj, serializable as Throwable?)
        }
        (this.target as ProfileInstallReceiver).setResultCode(resultCode)
    }

    @Throws(b3.a_2::class)
    override fun close() {
        (this.target as K_2).close()
    }

    @Throws(b3.a_2::class)
    override fun e(format: t_2): J_2 {
        return (this.target as K_2).e(format)
    }

    /**
     * Errors that reach this path are reported with code 2000, kept apart from the 1000 used when
     * submitting a bitmap fails.
     */
    override fun f(error: Throwable) {
        (this.target as N_2).n.c(G_2.a(error, 2000))
    }

    override fun g(entry: U_2) {
        (this.target as K_2).g(entry)
    }

    /**
     * Builds from whatever the builder holds at that moment, so setAudioUsage must be called first
     * to take effect.
     */
    fun getAudioAttributes(): d3.a_2 {
        return d3.a_2((this.target as AudioAttributes.Builder).build())
    }

    fun createCallbackAdapter(): v_2 {
        return v_2(this)
    }

    /**
     * An empty tag or "und" gives no language part. Otherwise the tag's display name, in the
     * display locale, has its first code point uppercased, which keeps surrogate pairs whole. For
     * example, "fr" shown in a French display locale becomes "Français". The name is then joined
     * with the role label. If both are empty, format.b is used, or "" when that is empty too.
     */
    fun getLanguageLabel(format: t_2): String {
        val str = format.d_3
        var languageFromTag: String
        if (!TextUtils.isEmpty(str) && "und" != str) {
            val forLanguageTag = Locale.forLanguageTag(str as String)
            val locale = if (A_2.a_3 >= 24) {
                Locale.getDefault(Locale.Category.DISPLAY)
            } else {
                Locale.getDefault()
            }
            languageFromTag = forLanguageTag.getDisplayName(locale)
            if (!TextUtils.isEmpty(languageFromTag)) {
                try {
                    val offsetByCodePoints = languageFromTag.offsetByCodePoints(0, 1)
                    languageFromTag =
                        languageFromTag.substring(0, offsetByCodePoints).uppercase(locale) + languageFromTag.substring(offsetByCodePoints)
                } catch (ignored: IndexOutOfBoundsException) {
                }
            } else {
                languageFromTag = ""
            }
        } else {
            languageFromTag = ""
        }
        val strJoinWithSeparator = this.joinNonEmpty(languageFromTag, this.getRoleFlagsLabel(format))
        return if (TextUtils.isEmpty(strJoinWithSeparator)) {
            val str2 = format.b
            if (TextUtils.isEmpty(str2)) "" else str2!!
        } else {
            strJoinWithSeparator
        }
    }

    /**
     * Forwards the callback to state.A with the shared state object.
     */
    override fun k(period: b0_2) {
        val state = target as e2.k_2
        state.A.k(state)
    }

    /**
     * Adds one resource string for each of the bits 2, 4 and 8 in format.f, in that order. Either
     * bit of 64 or 1024 adds one more shared string. For example, f = 6 yields the strings for
     * bits 2 and 4, joined.
     */
    fun getRoleFlagsLabel(format: t_2): String {
        val resources = target as Resources
        var strJoinWithSeparator =
            if ((format.f and 2) != 0) {
                resources.getString(2131755170)
            } else {
                ""
            }
        if ((format.f and 4) != 0) {
            strJoinWithSeparator =
                this.joinNonEmpty(strJoinWithSeparator, resources.getString(2131755173))
        }
        if ((format.f and 8) != 0) {
            strJoinWithSeparator =
                this.joinNonEmpty(
                    strJoinWithSeparator,
                    resources.getString(2131755172)
                )
        }
        return if ((format.f and (64 or 1024)) != 0) {
            this.joinNonEmpty(
                strJoinWithSeparator,
                resources.getString(2131755171)
            )
        } else strJoinWithSeparator
    }

    /**
     * Runs the stored block with a collector wrapped in the caller's coroutine context. The
     * finally block releases that wrapper even when the block throws or is cancelled.
     */
    override suspend fun m(collector: b6.f_2<Any?>) {
        val safeCollector = c6.t_2(collector, coroutineContext)
        try {
            (target as suspend (b6.f_2<Any?>) -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    /**
     * If W_2.g gives -1, the track type is inferred in order. The first codec that passes W_2.k
     * gives 2. Otherwise one that passes W_2.h gives 1. Otherwise a known width or height gives 2.
     * Otherwise both channelCount and D being -1 gives -1, and anything else gives 1. Type 2 lists
     * the role flags, the dimensions and the bitrate. Type 1 lists the language, the channel label
     * and the bitrate. Other types list the language only. The bitrate is shown divided by
     * 1,000,000, so 2,500,000 appears as 2.5.
     */
    fun getTrackDescription(format: t_2): String {
        var trackType = W_2.g(format.n)
        val channelCount = format.C
        val height = format.v
        val width = format.u
        if (trackType == -1) {
            // Derive the track type from the codecs string
            val codecs = format.k
            var videoMimeType: String? = null
            if (codecs != null) {
                for (codec in A_2.a0(codecs)) {
                    val mimeType = W_2.c(codec)
                    if (mimeType != null && W_2.k(mimeType)) {
                        videoMimeType = mimeType
                        break
                    }
                }
            }
            if (videoMimeType == null) {
                var audioMimeType: String? = null
                if (codecs != null) {
                    for (codec in A_2.a0(codecs)) {
                        val mimeType = W_2.c(codec)
                        if (mimeType != null && W_2.h(mimeType)) {
                            audioMimeType = mimeType
                            break
                        }
                    }
                }
                if (audioMimeType == null) {
                    if (width != -1 || height != -1) {
                        trackType = 2
                    } else if (channelCount == -1 && format.D == -1) {
                        trackType = -1
                    } else {
                        trackType = 1
                    }
                } else {
                    trackType = 1
                }
            } else {
                trackType = 2
            }
        }
        val resources = target as Resources
        val bitrate = format.j
        val joinNonEmpty: String
        if (trackType == 2) {
            joinNonEmpty = this.joinNonEmpty(
                this.getRoleFlagsLabel(format),
                if (width != -1 && height != -1) resources.getString(2131755169, width, height) else "",
                if (bitrate != -1) resources.getString(2131755167, bitrate / 1000000.0f) else ""
            )
        } else if (trackType == 1) {
            // Counts below 1 give no channel label. Counts 6 and 7 share one string, while 3–5 and
            // 9 or more use the default string.
            val str2 = if (channelCount != -1 && channelCount >= 1) {
                when (channelCount) {
                    1 -> resources.getString(2131755168)
                    2 -> resources.getString(2131755177)
                    6, 7 -> resources.getString(2131755179)
                    8 -> resources.getString(2131755180)
                    else -> resources.getString(2131755178)
                }
            } else ""
            joinNonEmpty = this.joinNonEmpty(
                this.getLanguageLabel(format),
                str2,
                if (bitrate != -1) resources.getString(
                    2131755167,
                    bitrate /
                            1000000.0f
                ) else ""
            )
        } else {
            joinNonEmpty = this.getLanguageLabel(format)
        }
        // If every part is empty, the result falls back to a string built from format.d_3, or a
        // generic string when d_3 is null or blank.
        if (joinNonEmpty.length != 0) {
            return joinNonEmpty
        }
        val str3 = format.d_3;
        return if (str3 == null || str3.trim { it <= ' ' }.isEmpty()) {
            resources.getString(2131755181)
        } else {
            resources.getString(2131755182, str3)
        }
    }

    /**
     * Skips empty parts. The first non-empty part is kept as is, and each later one is merged
     * through a two-argument resource format. So ("A", "", "B", "C") becomes format(format("A",
     * "B"), "C").
     */
    fun joinNonEmpty(vararg strArr: String): String {
        var str: String = "";
        for (str2 in strArr) {
            if (str2.length > 0) {
                str =
                    if (TextUtils.isEmpty(str as CharSequence?)) {
                        str2
                    } else {
                        (target as Resources).getString(2131755166, str, str2)
                    }
            }
        }
        return str
    }

    /**
     * Does nothing below API 27; at 27 and above the target must be an AutofillManager.
     */
    fun notifyViewVisibility(view: View, i: Int, z: Boolean) {
        if (Build.VERSION.SDK_INT >= 27) {
            (target as AutofillManager).notifyViewVisibilityChanged(view, i, z)
        }
    }

    /**
     * Kind 5 takes the dispatcher from the decoder renderer's B field; every other kind uses
     * c2.A_2's O0_3. Both post c2.f_2(dispatcher, error, 4) to the dispatcher's handler. If the
     * handler is null, the error is only logged.
     */
    fun onAudioSinkError(error: Exception) {
        when (kind) {
            5 -> {
                U1.a_2.C("DecoderAudioRenderer", "Audio sink error", error)
                val dispatcher = (target as androidx.media3.decoder.ffmpeg.c_2).B
                val handler = dispatcher.l as Handler?
                if (handler != null) {
                    handler.post(c2.f_2(dispatcher, error, 4))
                }
            }
            else -> {
                U1.a_2.C("MediaCodecAudioRenderer", "Audio sink error", error)
                val dispatcher = (target as c2.A_2).O0_3
                val handler = dispatcher.l as Handler?
                if (handler != null) {
                    handler.post(c2.f_2(dispatcher, error, 4))
                }
            }
        }
    }

    override fun v() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    fun queueBuffer(duration: Long, fileSize: Long) {
        val loader = target as e3.b0_2
        // Throws if loader.q is null, before any other check.
        loader.q!!
        // The duration must be non-negative or equal to the one negative constant shown. The file
        // size must be positive or -1.
        U1.a_2.e(duration >= 0 || duration == -9223372036854775807L)
        U1.a_2.d("Invalid file size = $fileSize", fileSize > 0 || fileSize == -1L)
        val writer: f0_2 = loader.r!!
        // After writer.j(), a message with code 4 is obtained from writer.j and sent.
        writer.j()
        writer.j.b(null, 4, 0, 0).b()
    }

    /**
     * Kind 25 expects a ComponentName target; every other kind uses the default text.
     */
    override fun toString(): String {
        return if (this.kind == 25) {
            "ProviderMetadata{ componentName=" + (target as ComponentName).flattenToShortString() + " }"
        } else super.toString()
    }

    /**
     * Kind 5 does nothing. Other kinds call a() on the c2.A_2 target's Q, and skip the call when Q
     * is null.
     */
    fun releaseCallback() {
        when (kind) {
            5 -> {}
            else -> {
                (target as c2.A_2).Q?.a()
            }
        }
    }
}
