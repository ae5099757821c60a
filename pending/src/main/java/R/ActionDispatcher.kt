/*
 * Bundles many unrelated one-off actions into a single ClickAction. execute switches on kind,
 * casts target to the type that branch expects, and either runs a side effect and returns Unit or
 * computes and returns a value. If target has the wrong type for its kind, the cast throws
 * ClassCastException. The largest branch decodes an image in two passes over one buffered source:
 * it first reads bounds and EXIF orientation, then picks sample size, density scaling and bitmap
 * config, decodes, and applies any flip or rotation. Another branch drains a state observer's
 * pending invalidations under its lock, and every kind above 21 falls to the recording cleanup.
 */
package R

import activity.HostActivity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.webkit.WebChromeClient
import androidx.core.os.bundleOf
import androidx.media3.exoplayer.ExoPlayer
import animation.PlayerSink
import cast.CastItem
import app.cast.CastManager
import com.up10.iptv.data.ExternalEpg
import com.up10.iptv.data.SettingsStore
import com.up10.iptv.rec.RecStatus
import com.up10.iptv.rec.Recording
import common.PlayerState
import common.SourceBuffers
import decode.BitmapDecoder
import decode.CatchingSource
import decode.DecodeResult
import decode.ExifData
import decode.ExifInputStream
import decode.ExifSupport
import decode.Paints
import decode.ResourceMetadata
import exif.ExifReader
import focus.FocusController
import focus.FocusControllerImpl
import functions.ClickAction
import graphics.BitmapConfigs
import images.LoaderCore
import io.PeekingSource
import io.SourceInputStream
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import layout.LayoutElement
import playback.PlaybackEngine
import app.recording.RecordingStore
import saveable.StateBundler
import saveable.ValueHolder
import sizing.TargetSize
import snapshots.ObservedScopes
import snapshots.StateObserver
import style.ShaderHolder
import tasks.RunnerTask
import tasks.TaskRunner
import ui.PlayerHolder
import util.Dimensions
import app.voice.VoiceState

/**
 * Zero-argument action whose behaviour is chosen by [kind] and applied to [target].
 */
class ActionDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : ClickAction {
    /**
     * Every branch yields a value, so a side-effect-only branch ends with Unit and callers of
     * those kinds get Unit back.
     */
    override fun execute(): Any? =
        when (kind) {
            0 -> {
                val h = target as CompositionRunner
                // The awaiter is taken before the state check, so on shutdown it is removed and
                // then dropped while the CancellationException carries shutdownCause as its cause.
                val resume = synchronized(h.lock) {
                    val awaiter = h.takeAwaiter()
                    if (h.state.value <= ShutdownReason.ShuttingDown) {
                        val ex = CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                        ex.initCause(h.shutdownCause)
                        throw ex
                    }

                    awaiter
                }
                // Resumption happens after the synchronized block exits, so the continuation never
                // runs while h.lock is held; a null awaiter means nobody was waiting.
                if (resume != null) {
                    resume.resume(Unit)
                }
                Unit
            }
            1 -> target
            2 -> {
                val b = target as ShaderHolder
                // Returns null when the packed value equals the fixed constant or the state
                // reports empty; only otherwise is a shader built from the current state.
                if (b.state.value.packed != 9205357640488583168L) {
                    if (!b.state.value.isEmpty()) {
                        b.source.createShader(b.state.value)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            3 -> target as LayoutElement
            4 -> {
                val a = target as ValueHolder
                val aVar = a.saver
                // A holder whose value is still null fails with IllegalArgumentException instead
                // of binding null through the saver.
                val obj = a.value ?: throw IllegalArgumentException("Value should be initialized")
                aVar.bindValue(a, obj)
            }
            5 -> {
                // The bundle starts empty and the sink fills it. An empty result maps to null, so
                // callers never receive an empty bundle.
                val bundle = bundleOf(*arrayOf<Pair<String, Any?>>())
                ((target as StateBundler).sink).fillBundle(bundle)
                if (bundle.isEmpty) null else bundle
            }
            6 -> androidx.lifecycle.M.h(target as HostActivity)
            7 -> dispatchPending()
            8 -> { (target as WebChromeClient.CustomViewCallback).onCustomViewHidden() }
            9 -> (target as PlayerState).closed
            10 -> {
                // Surrounding whitespace is trimmed before the text is published with a false
                // flag; the transcript is set only after the session value changes.
                val text = (target as String).trim()
                VoiceState._session.value = Pair(text, false)
                VoiceState.setTranscript("ai")
                Unit
            }
            11 -> {
                val b = target as TaskRunner
                // The task is posted rather than run, so it executes later on the handler's
                // thread, not inside execute.
                b.handler().post(RunnerTask(b, 0))
                Unit
            }
            // The sink's value must be a Number, or the cast throws; for example an Int 3 becomes
            // 3.0f.
            12 -> ((target as PlayerSink).readValue() as Number).toFloat()
            13 -> {
                var queued = CastManager.queuedMedia.value
                if (queued == null) {
                    val title = CastManager.status.value
                    val cc = target as CastItem?
                    queued = CastItem(
                        id = "",
                        title = title ?: "",
                        isLive = cc?.isLive ?: false,
                    )
                }
                queued
            }
            14 -> {
                (target as ExoPlayer as PlaybackEngine).releasePlayer()
                Unit
            }
            15 -> {
                (target as Ref.FloatRef).element = 0.0f
                Unit
            }
            16 -> {
                (target as FocusController as FocusControllerImpl).request(8, false, true)
                Unit
            }
            17 -> {
                (target as PlayerHolder).player.releasePlayer()
                Unit
            }
            18 -> (target as LoaderCore).state.value
            19 -> {
                // One Options object carries both passes: the first run with inJustDecodeBounds
                // only fills outWidth, outHeight, outMimeType and outConfig, which the sizing code
                // below reads.
                val opts = BitmapFactory.Options()
                val decoder = target as BitmapDecoder
                val source = decoder.source
                // CatchingSource records read failures instead of letting them vanish inside
                // BitmapFactory, so its exception is checked and rethrown after each pass.
                val catching = CatchingSource(source.source())
                val buffered = SourceBuffers.buffer(catching)
                opts.inJustDecodeBounds = true
                // Bounds and EXIF are read through PeekingSource wrappers over the same buffer, so
                // the final decode still starts at the first byte.
                val peeked = SourceBuffers.buffer(PeekingSource(buffered))
                BitmapFactory.decodeStream(SourceInputStream(peeked, 1), null, opts)
                val boundsError = catching.exception
                if (boundsError != null) throw boundsError
                opts.inJustDecodeBounds = false
                val mimeType = opts.outMimeType
                // Policy ordinal 0 skips EXIF, 1 reads it only for MIME types in ExifSupport, 2
                // always reads it, and any other ordinal throws.
                val policy = decoder.exifPolicy.ordinal
                val exif: ExifData
                if (policy == 0) {
                    exif = ExifData.NONE
                } else if (policy == 1 && (mimeType == null || !ExifSupport.mimeTypes.contains(mimeType))) {
                    exif = ExifData.NONE
                } else if (policy == 1 || policy == 2) {
                    val reader = ExifReader(
                        ExifInputStream(SourceInputStream(SourceBuffers.buffer(PeekingSource(buffered)), 1))
                    )
                    val flipAttribute = reader.attribute("Orientation")
                    val flipOrientation = if (flipAttribute != null) {
                        try {
                            flipAttribute.intValue(reader.byteOrder)
                        } catch (e: NumberFormatException) {
                            1
                        }
                    } else {
                        1
                    }
                    // Orientations 2, 4, 5 and 7 are the mirrored ones; for example 7 gives
                    // isFlipped true and 90 degrees, while 6 gives 90 degrees unflipped.
                    val isFlipped = flipOrientation == 2 || flipOrientation == 7 ||
                        flipOrientation == 4 || flipOrientation == 5
                    val rotationAttribute = reader.attribute("Orientation")
                    val orientation = if (rotationAttribute != null) {
                        try {
                            rotationAttribute.intValue(reader.byteOrder)
                        } catch (e: NumberFormatException) {
                            1
                        }
                    } else {
                        1
                    }
                    // Missing or unparsable orientation counts as 1, which maps to 0 degrees and
                    // no flip.
                    val degrees = when (orientation) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    exif = ExifData(isFlipped, degrees)
                } else {
                    throw NoWhenBranchMatchedException()
                }
                val exifError = catching.exception
                if (exifError != null) throw exifError
                opts.inMutable = false
                val sdk = Build.VERSION.SDK_INT
                val requestOptions = decoder.options
                if (sdk >= 26) {
                    val colorSpace = requestOptions.colorSpace
                    if (colorSpace != null) {
                        opts.inPreferredColorSpace = colorSpace
                    }
                }
                opts.inPremultiplied = requestOptions.premultiplied
                val rotation = exif.rotationDegrees
                var config = requestOptions.config
                val flipped = exif.isFlipped
                // The transform step creates a new bitmap with the decoded config and draws into
                // it through a Canvas, which a hardware config cannot support, so ARGB_8888
                // replaces a null or hardware config whenever a flip or rotation is pending.
                if ((flipped || rotation > 0) && (config == null || BitmapConfigs.isHardware(config))) {
                    config = Bitmap.Config.ARGB_8888
                }
                // RGB_565 halves memory per pixel, and JPEG carries no alpha, so the switch
                // applies only to ARGB_8888 JPEG decodes that allow it.
                if (requestOptions.allowRgb565 && config == Bitmap.Config.ARGB_8888 &&
                    opts.outMimeType == "image/jpeg"
                ) {
                    config = Bitmap.Config.RGB_565
                }
                // A source whose outConfig is RGBA_F16 keeps that config unless hardware was
                // requested, so wide-range images are not narrowed.
                opts.inPreferredConfig = if (sdk >= 26 && opts.outConfig == Bitmap.Config.RGBA_F16 &&
                    config != Bitmap.Config.HARDWARE
                ) {
                    Bitmap.Config.RGBA_F16
                } else {
                    config
                }
                val metadata = source.metadata()
                val context = requestOptions.context
                val size = requestOptions.size
                // Resources decoded at original size use the platform's own density scaling from
                // the resource density to the display density, with no sampling.
                if (metadata is ResourceMetadata && size == TargetSize.ORIGINAL) {
                    opts.inSampleSize = 1
                    opts.inScaled = true
                    opts.inDensity = metadata.density
                    opts.inTargetDensity = context.resources.displayMetrics.densityDpi
                } else {
                    val outWidth = opts.outWidth
                    if (outWidth > 0) {
                        val outHeight = opts.outHeight
                        if (outHeight > 0) {
                            // Source dimensions as they appear after the EXIF rotation.
                            val srcWidth = if (rotation != 90 && rotation != 270) outWidth else outHeight
                            val srcHeight = if (rotation != 90 && rotation != 270) outHeight else outWidth
                            val original = TargetSize.ORIGINAL
                            val scale = requestOptions.scale
                            // Dimensions are measured after the EXIF rotation, so a 90 or 270
                            // degree turn swaps width and height before they are compared with the
                            // target.
                            val dstWidth = if (size == original) srcWidth else Dimensions.toPx(size.width, scale)
                            val dstHeight = if (size == original) srcHeight else Dimensions.toPx(size.height, scale)
                            val widthRatio = Integer.highestOneBit(srcWidth / dstWidth)
                            val heightRatio = Integer.highestOneBit(srcHeight / dstHeight)
                            // Example: source 4000x3000, target 1000x1000, scale ordinal 0: the
                            // ratios are highestOneBit(4)=4 and highestOneBit(3)=2, so the sample
                            // size is min=2, and ordinal 1 would take max=4. A target larger than
                            // the source gives ratio 0, which is raised to 1.
                            var sampleSize = when (scale.ordinal) {
                                0 -> Math.min(widthRatio, heightRatio)
                                1 -> Math.max(widthRatio, heightRatio)
                                else -> throw NoWhenBranchMatchedException()
                            }
                            if (sampleSize < 1) {
                                sampleSize = 1
                            }
                            opts.inSampleSize = sampleSize
                            val sample = sampleSize.toDouble()
                            val widthScale = dstWidth / (srcWidth / sample)
                            val heightScale = dstHeight / (srcHeight / sample)
                            // Continuing the example: sampled size 2000x1500, so widthScale=0.5
                            // and heightScale≈0.667. Ordinal 0 takes max≈0.667, giving about
                            // 1333x1000, and ordinal 1 takes min.
                            var multiplier = when (scale.ordinal) {
                                0 -> Math.max(widthScale, heightScale)
                                1 -> Math.min(widthScale, heightScale)
                                else -> throw NoWhenBranchMatchedException()
                            }
                            // With capAtOriginal a multiplier above 1 is clamped, so the image is
                            // never enlarged past its sampled size.
                            if (requestOptions.capAtOriginal && multiplier > 1.0) {
                                multiplier = 1.0
                            }
                            val unscaled = multiplier == 1.0
                            opts.inScaled = !unscaled
                            if (!unscaled) {
                                if (multiplier > 1.0) {
                                    // BitmapFactory scales by inTargetDensity/inDensity, and
                                    // pinning one side to Int.MAX_VALUE keeps that ratio close to
                                    // the multiplier; 0.667 gives
                                    // inTargetDensity≈0.667×Int.MAX_VALUE.
                                    opts.inDensity = (Int.MAX_VALUE / multiplier).roundToInt()
                                    opts.inTargetDensity = Int.MAX_VALUE
                                } else {
                                    opts.inDensity = Int.MAX_VALUE
                                    opts.inTargetDensity = (Int.MAX_VALUE * multiplier).roundToInt()
                                }
                            }
                        } else {
                            // When the bounds pass reports no usable size, the decode is done at
                            // full size without scaling.
                            opts.inSampleSize = 1
                            opts.inScaled = false
                        }
                    } else {
                        opts.inSampleSize = 1
                        opts.inScaled = false
                    }
                }
                // use closes the buffered source after the full decode, so no later pass may read
                // it.
                val decoded = buffered.use {
                    BitmapFactory.decodeStream(SourceInputStream(buffered, 1), null, opts)
                }
                val decodeError = catching.exception
                if (decodeError != null) throw decodeError
                if (decoded == null) {
                    throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
                }
                var bitmap: Bitmap = decoded
                // Density is set to the display density so the drawable is drawn at its pixel size
                // on this screen.
                bitmap.density = context.resources.displayMetrics.densityDpi
                if (flipped || rotation > 0) {
                    // Flip and rotation are both applied around the bitmap centre, with the flip
                    // first, so the matrix order matches the EXIF meaning of the mirrored
                    // orientations.
                    val matrix = Matrix()
                    val centerX = bitmap.width / 2.0f
                    val centerY = bitmap.height / 2.0f
                    if (flipped) {
                        matrix.postScale(-1.0f, 1.0f, centerX, centerY)
                    }
                    if (rotation > 0) {
                        matrix.postRotate(rotation.toFloat(), centerX, centerY)
                    }
                    // Example: 400x200 rotated 90° about (200,100) maps to bounds
                    // (100,-100)-(300,300), so the translate by (-100,100) moves the result to the
                    // origin of a 200x400 bitmap.
                    val bounds = RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                    matrix.mapRect(bounds)
                    val left = bounds.left
                    if (left != 0.0f || bounds.top != 0.0f) {
                        matrix.postTranslate(-left, -bounds.top)
                    }
                    val transformed = if (rotation != 90 && rotation != 270) {
                        Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
                    } else {
                        Bitmap.createBitmap(bitmap.height, bitmap.width, bitmap.config ?: Bitmap.Config.ARGB_8888)
                    }
                    Canvas(transformed).drawBitmap(bitmap, matrix, Paints.filterPaint)
                    // The source bitmap is recycled once drawn, so only the transformed copy stays
                    // alive.
                    bitmap.recycle()
                    bitmap = transformed
                }
                val drawable = BitmapDrawable(context.resources, bitmap)
                // The flag is true whenever sampling or density scaling changed the decoded size
                // from the source size.
                val sampled = opts.inSampleSize > 1 || opts.inScaled
                DecodeResult(drawable, sampled)
            }
            20 -> {
                val epg = target as ExternalEpg
                // A refresh already in progress is not duplicated; otherwise a new main-thread
                // scope is created to run refresh.
                if (!epg.loading) {
                    MainScope().launch { epg.refresh() }
                }
                Unit
            }
            21 -> {
                val settings = target as SettingsStore
                // Cycles the setting through 0, 1, 2 and back to 0.
                settings.heroVideo = (settings.heroVideo + 1) % 3
                Unit
            }
            else -> {
                val store = target as RecordingStore
                // The ids are gathered into new lists before any removal, so removing from the
                // store does not change the lists being walked.
                val done = store.recordings.filter { (it as Recording).status == RecStatus.DONE }
                val ids = done.map { (it as Recording).id }
                for (s in ids) {
                    store.remove(s)
                }
                Unit
            }
        }

    /**
     * Repeats until hasMore reports false. The running flag, set and cleared under the lock, stops
     * a nested call from re-entering the walk; a call that finds it already set just rechecks
     * hasMore.
     */
    private fun dispatchPending(): Any {
        val wVar = target as StateObserver
        do {
            synchronized(wVar.lock) {
                if (!wVar.running) {
                    wVar.running = true
                    try {
                        val sm = wVar.table
                        val vArr = sm.slots
                        val count = sm.size
                        // Each ObservedScopes entry is processed in table order, and its
                        // invalidated set is cleared only after every element in it has been
                        // passed to its callback.
                        for (index in 0 until count) {
                            val v = vArr[index] as ObservedScopes
                            val invalidated = v.invalidated
                            val elements = invalidated.elements
                            val metadata = invalidated.metadata
                            val lastIndex = metadata.size - 2
                            // Walk the set's metadata groups and notify every element that is present.
                            if (lastIndex >= 0) {
                                var group = 0
                                while (true) {
                                    var word = metadata[group]
                                    if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                                        // Every group covers 8 slots except the last, which covers
                                        // 7: there group equals lastIndex, the inverted difference
                                        // is -1 and ushr 31 gives 1.
                                        val slotCount = 8 - ((group - lastIndex).inv() ushr 31)
                                        for (slot in 0 until slotCount) {
                                            // Each byte of a metadata word belongs to one slot,
                                            // low byte first, and a value below 128 marks a slot
                                            // whose element is sent to the callback; the shift
                                            // moves to the next slot.
                                            if ((word and 0xffL) < 128L) {
                                                val element = elements[(group shl 3) + slot]
                                                v.callback.invoke(element)
                                            }
                                            word = word shr 8
                                        }
                                        if (slotCount != 8) {
                                            break
                                        }
                                    }
                                    if (group == lastIndex) {
                                        break
                                    }
                                    group++
                                }
                            }
                            // Clearing after notification means an element invalidated again
                            // during a callback may be cleared before it is ever seen.
                            invalidated.clear()
                        }
                    } finally {
                        wVar.running = false
                    }
                }
            }
        } while (wVar.hasMore())
        return Unit
    }
}
