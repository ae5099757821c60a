/*
 * Provides shared helpers for the app's screens and services. One group writes fields into a
 * Parcel behind tagged headers that carry the field position in the low 16 bits; the size is
 * either packed into the upper 16 bits or written as a placeholder int that is patched once the
 * payload length is known, so writeHeaderStart must always be paired with writeHeaderEnd after the
 * payload. Compose functions build the pieces of a title detail screen and read pointer input.
 * Further helpers format durations and remaining time as Portuguese labels, copy or memory-map
 * files, and canonicalize host names through parseIpv6. isWatchDevice caches device feature
 * queries in top-level nullable flags, and fitPolynomial fits a least-squares curve with
 * dotProduct.
 */
package app.ui

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.Display
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import theme.AppColors
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.IDN
import java.net.InetAddress
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Arrays
import java.util.Locale
import kotlin.math.sqrt

/**
 * Cached result of the watch system-feature query; null until isWatchDevice first runs, then
 * reused for the life of the process.
 */
var watchFeature: Boolean? = null
/**
 * Cached result of the "cn.google" feature query, filled only when isWatchDevice reaches its
 * second check.
 */
var cnGoogleFeature: Boolean? = null
var auxFeature: Boolean? = null
var extraFeature: Boolean? = null

/**
 * A null array writes nothing, so the field is simply absent from the parcel; otherwise the array
 * sits between a header and its back-patched size, the pattern shared by the string, parcelable,
 * bundle and binder writers below.
 */
fun writeIntArray(parcel: Parcel, position: Int, array: IntArray?) {
    if (array == null) return
    val start = writeHeaderStart(parcel, position)
    parcel.writeIntArray(array)
    writeHeaderEnd(parcel, start)
}

fun writeLongArray(parcel: Parcel, position: Int, array: LongArray?) {
    if (array == null) return
    val start = writeHeaderStart(parcel, position)
    parcel.writeLongArray(array)
    writeHeaderEnd(parcel, start)
}

/**
 * flags are passed straight to the value's own writeToParcel.
 */
fun writeParcelable(
    parcel: Parcel, position: Int, value: Parcelable?, flags: Int
) {
    if (value == null) return
    val start = writeHeaderStart(parcel, position)
    value.writeToParcel(parcel, flags)
    writeHeaderEnd(parcel, start)
}

fun writeString(parcel: Parcel, position: Int, value: String?) {
    if (value == null) return
    val start = writeHeaderStart(parcel, position)
    parcel.writeString(value)
    writeHeaderEnd(parcel, start)
}

fun writeStringList(parcel: Parcel, position: Int, list: List<String?>?) {
    if (list == null) return
    val start = writeHeaderStart(parcel, position)
    parcel.writeStringList(list)
    writeHeaderEnd(parcel, start)
}

/**
 * Writes the element count, then for each element either 0 for null or a length prefix followed by
 * the item; the 1 written first only reserves the int that is later overwritten with the item's
 * byte length.
 */
fun writeParcelableArray(
    parcel: Parcel, position: Int, array: Array<Parcelable?>?, flags: Int
) {
    if (array == null) return
    val headerStart = writeHeaderStart(parcel, position)
    val arrayLength = array.size
    parcel.writeInt(arrayLength)
    for (i in 0 until arrayLength) {
        val item = array[i]
        if (item == null) {
            parcel.writeInt(0)
        } else {
            val itemSizePosition = parcel.dataPosition()
            parcel.writeInt(1)
            val itemStart = parcel.dataPosition()
            item.writeToParcel(parcel, flags)
            val itemEnd = parcel.dataPosition()
            // Jump back to the reserved int, store the item size (an item writing 12 bytes stores
            // 12), then return to the end so the next element follows it.
            parcel.setDataPosition(itemSizePosition)
            parcel.writeInt(itemEnd - itemStart)
            parcel.setDataPosition(itemEnd)
        }
    }
    writeHeaderEnd(parcel, headerStart)
}

/**
 * Same layout as writeParcelableArray, but every item is written with flags 0.
 */
fun writeParcelableList(parcel: Parcel, position: Int, list: List<Parcelable?>?) {
    if (list == null) return
    val headerStart = writeHeaderStart(parcel, position)
    val listLength = list.size
    parcel.writeInt(listLength)
    for (i in 0 until listLength) {
        val item = list[i]
        if (item == null) {
            parcel.writeInt(0)
        } else {
            val itemSizePos = parcel.dataPosition()
            parcel.writeInt(1)
            val itemStartPos = parcel.dataPosition()
            item.writeToParcel(parcel, 0)
            val itemEndPos = parcel.dataPosition()
            parcel.setDataPosition(itemSizePos)
            parcel.writeInt(itemEndPos - itemStartPos)
            parcel.setDataPosition(itemEndPos)
        }
    }
    writeHeaderEnd(parcel, headerStart)
}

// Writes a header with a placeholder size; returns the position where the payload starts.
fun writeHeaderStart(parcel: Parcel, position: Int): Int {
    // The low 16 bits carry the field position and the upper 16 are all ones, so no size is packed
    // here. Example: position 3 gives 0xFFFF0003. A position above 16 bits would merge with those
    // ones.
    parcel.writeInt(position or -0x10000)
    // Placeholder size, overwritten by writeHeaderEnd once the payload length is known.
    parcel.writeInt(0)
    return parcel.dataPosition()
}

// Goes back and fills in the payload size of a header written by writeHeaderStart.
fun writeHeaderEnd(parcel: Parcel, headerStart: Int) {
    val position = parcel.dataPosition()
    // headerStart - 4 is the placeholder int, and the stored size counts payload bytes only.
    // Example: a payload starting at 8 and ending at 20 stores 12, then the position returns to
    // 20.
    parcel.setDataPosition(headerStart - 4)
    parcel.writeInt(position - headerStart)
    parcel.setDataPosition(position)
}

// Writes a header with the size packed into the upper 16 bits.
fun writeHeader(parcel: Parcel, position: Int, value: Int) {
    // value must fit in 16 bits; writeBoolean passes 4, the byte size of the single int it writes.
    parcel.writeInt(position or (value shl 16))
}

@Composable
fun expandableText(text: String) {
    // Both flags reset to false whenever text changes, because remember is keyed on it.
    var expandDesc by remember(text) { mutableStateOf(false) }
    // Despite its name, this holds whether the collapsed three-line text overflowed in the last
    // layout.
    var expandTitle by remember(text) { mutableStateOf(false) }
    val expandTranslation = expandTitle || expandDesc

    // Tapping the column toggles expansion only once there is something to expand or collapse;
    // text that fits in three lines gets no click target.
    Column(
        modifier = Modifier.clickable(
            enabled = expandTranslation,
            onClick = { expandDesc = !expandDesc },
        )
    ) {
        Text(
            text = text,
            color = AppColors.text.copy(alpha = 0.9f),
            fontSize = 14.sp,
            lineHeight = 21.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (expandDesc) Int.MAX_VALUE else 3,
            onTextLayout = { result ->
                if (!expandDesc) {
                    // Overflow is sampled only while collapsed. Expanded text never overflows, so
                    // keeping the last collapsed reading lets the toggle stay visible after the
                    // user collapses again.
                    expandTitle = result.hasVisualOverflow
                }
            },
        )
        // The link reads "Ler mais" while collapsed and "Mostrar menos" while expanded; it has no
        // click handler of its own, since the column handles taps.
        if (expandTitle || expandDesc) {
            Text(
                text = if (expandDesc) "Mostrar menos" else "Ler mais",
                modifier = Modifier.padding(top = 2.dp),
                color = Color(0xFF9FC3FF),
                fontSize = 13.sp,
                fontWeight = R0.k_2.q,
            )
        }
    }
}

@Composable
fun brandImage(
    painter: Painter,
    modifier: Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = 1.0f,
    colorFilter: ColorFilter? = null,
) {
    // Fixed content description and image role, without merging descendants.
    val semantics = Modifier.semantics(mergeDescendants = false) {
        contentDescription = "Nova Player"
        role = Role.Image
    }
    // A Layout with no children takes the minimum constraints as its size, so the painter is drawn
    // only as large as the caller's modifier forces, and is zero by zero without one; clipToBounds
    // keeps scaled content inside that box.
    Layout(
        modifier = modifier
            .then(semantics)
            .clipToBounds()
            .paint(
                painter,
                alignment = alignment,
                contentScale = contentScale,
                alpha = alpha,
                colorFilter = colorFilter,
            ),
    ) { _, constraints ->
        layout(constraints.minWidth, constraints.minHeight) {}
    }
}

@Composable
fun backdropHeader(
    imageUrl: String?,
    isFavorite: Boolean,
    onBack: () -> Unit,
    onFav: () -> Unit,
) {
    // Fixed 16:9 box whose dark fill shows when imageUrl is null or until the image loads.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .background(Color(0xFF151B28)),
    ) {
        if (imageUrl != null) {
            // Crop fills the whole 16:9 frame, trimming the edges of images with another aspect
            // ratio.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // Darkens the top for the buttons and fades into the background at the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to AppColors.background.copy(alpha = 0.45f),
                        0.3f to Color.Transparent,
                        0.6f to Color.Transparent,
                        1f to AppColors.background,
                    )
                )
        )
        labeledButton(
            icon = u0.c_2.o(),
            contentDescription = "Voltar",
            modifier = Modifier.align(Alignment.TopStart).padding(12.dp),
            onClick = onBack,
        )
        // Icon, description and tint all switch on isFavorite; onFav is called as is, so the
        // caller must flip the state it passes back in.
        labeledButton(
            icon = if (isFavorite) p6.d_2.v() else o4.a_2.q(),
            contentDescription = if (isFavorite) "Na minha lista" else "Minha lista",
            modifier = Modifier.align(Alignment.TopEnd).padding(12.dp),
            onClick = onFav,
            tint = if (isFavorite) AppColors.accent else Color.White,
        )
    }
}

@Composable
fun ratingAndGenres(
    rating: String?,
    genres: List<String?>,
    badgeColor: Color = Color(0xFFE8A317),
) {
    Row(
        modifier = Modifier.padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only a parseable, positive rating shows a badge: "7.46" gives "★ 7,5" with the pt-BR
        // locale, while "0", "N/A" or null show none.
        val ratingValue = rating?.toDoubleOrNull()?.takeIf { it > 0.0 }
        if (ratingValue != null) {
            Text(
                text = "★ " + String.format(Locale("pt", "BR"), "%.1f", ratingValue),
                modifier = Modifier
                    .clip(RoundedCornerShape(7.dp))
                    .background(badgeColor)
                    .padding(horizontal = 7.dp, vertical = 2.dp),
                color = Color(0xFF111111),
                fontSize = 13.sp,
                fontWeight = R0.k_2.r,
            )
        }

        // Nulls and blank entries are dropped and the rest are trimmed: [" Drama", null, "",
        // "Ação"] gives "Drama  •  Ação".
        val genresLabel = genres.filterNotNull()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString("  •  ")

        if (genresLabel.isNotEmpty()) {
            // The start gap appears only when a badge precedes the genres, so the genre text stays
            // flush left otherwise.
            Text(
                text = genresLabel,
                modifier = Modifier.padding(start = if (ratingValue != null) 10.dp else 0.dp),
                color = AppColors.text.copy(alpha = 0.8f),
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

@Composable
fun selectableChip(
    icon: ImageVector,
    label: String,
    isSelected: Boolean = false,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Selection inverts the circle: solid white with the icon in AppColors.onLight, otherwise
        // a faint white fill with a white icon.
        Box(
            modifier = Modifier
                .size(46.dp)
                .clip(CircleShape)
                .background(if (isSelected) Color.White else Color.White.copy(alpha = 0.1f))
                .border(1.dp, Color.White.copy(alpha = 0.12f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The label doubles as the icon's content description.
            Icon(
                imageVector = icon,
                contentDescription = label,
                modifier = Modifier.size(22.dp),
                tint = if (isSelected) AppColors.onLight else Color.White,
            )
        }
        Text(
            text = label,
            modifier = Modifier.padding(top = 5.dp),
            color = AppColors.text.copy(alpha = 0.8f),
            fontSize = 12.sp,
            maxLines = 1,
        )
    }
}

@Composable
fun labeledButton(
    icon: ImageVector,
    contentDescription: String,
    modifier: Modifier,
    onClick: () -> Unit,
    tint: Color = Color.White,
) {
    // The caller's modifier comes first, so its alignment and padding sit outside the 42 dp
    // circle; clickable comes after clip, so the touch area is also clipped to the circle.
    Box(
        modifier = modifier
            .size(42.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.45f))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(22.dp),
            tint = tint,
        )
    }
}

@Composable
fun textButton(
    text: String,
    onClick: () -> Unit,
) {
    // Full-width 50 dp white button; long text stays on one line and ends in an ellipsis.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 12.dp),
            color = AppColors.onLight,
            fontSize = 16.sp,
            fontWeight = R0.k_2.r,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Waits for an event with the secondary button pressed in which every change is a fresh,
 * unconsumed press, and returns its first change.
 */
suspend fun AwaitPointerEventScope.awaitSecondaryButtonDown(): PointerInputChange {
    while (true) {
        val event = awaitPointerEvent()
        // An event qualifies only if the secondary button is held and every change is unconsumed,
        // pressed now and not pressed before; all other events, including moves while held, are
        // skipped and the wait continues.
        if (event.buttons.isSecondaryPressed &&
            event.changes.all { change -> !(change.isConsumed || change.previousPressed || !change.pressed) }
        ) {
            // Only the first change is returned, even when several pointers went down in the same
            // event.
            return event.changes[0]
        }
    }
}

/**
 * Feeds one pointer change into tracker: b receives y samples and a receives x samples, each with
 * its uptime, while tracker.c keeps the uptime of the last change handled.
 */
fun addPointerInputChange(tracker: x0.d_2, change: PointerInputChange) {
    val yTracker = tracker.b
    val xTracker = tracker.a
    // A new press clears both sample arrays (d filled with null, e set to 0) so that samples from
    // an earlier gesture are not mixed in.
    if (change.changedToDownIgnoreConsumed()) {
        xTracker.d.fill(null)
        xTracker.e = 0
        yTracker.d.fill(null)
        yTracker.e = 0
        tracker.c = 0L
    }
    val uptime = change.uptimeMillis
    // Up changes add no sample; other changes add their historical positions in list order, then
    // the current one, each paired with its own uptime.
    if (!change.changedToUpIgnoreConsumed()) {
        val historical = change.historical
        for (index in 0 until historical.size) {
            val historicalChange = historical[index]
            val historicalUptime = historicalChange.uptimeMillis
            val position = historicalChange.position + Offset.Zero
            xTracker.a(position.x, historicalUptime)
            yTracker.a(position.y, historicalUptime)
        }
        val position = change.position + Offset.Zero
        xTracker.a(position.x, uptime)
        yTracker.a(position.y, uptime)
    }
    // Reset when the pointer goes up after resting for more than 40 ms.
    if (change.changedToUpIgnoreConsumed() && uptime - tracker.c > 40L) {
        // Example: with the previous change at 1000 ms, an up at 1050 ms clears the samples, while
        // an up at 1030 ms keeps them.
        xTracker.d.fill(null)
        xTracker.e = 0
        yTracker.d.fill(null)
        yTracker.e = 0
        tracker.c = 0L
    }
    // Stored after the checks so that the next up change is measured against this one.
    tracker.c = uptime
}

// Formata duração em minutos
fun formatDurationLabel(durationMs: String?): String? {
    // Null or blank input yields null.
    if (durationMs.isNullOrBlank()) return null
    // Non-numeric pieces are dropped before counting, so "1:xx:30" is treated as two parts.
    val totalMinutes = durationMs.trim().split(":")
        .mapNotNull { it.toIntOrNull() }
        .let { parts ->
            when {
                // Three parts keep hours and minutes and drop seconds: "1:45:30" gives 105
                // minutes.
                parts.size == 3 -> parts[0] * 60 + parts[1]
                // Two parts are also read as hours then minutes, so "45:30" gives 2730 minutes.
                parts.size == 2 -> parts[0] * 60 + parts[1]
                else -> {
                    // Otherwise the first run of digits is used; with no digits, this return
                    // leaves the whole function with the input unchanged, because let is inline.
                    val single = Regex("\\d+").find(durationMs)?.value?.toIntOrNull()
                        ?: return durationMs
                    // Values above 600 are taken as seconds: "5400" gives 90 minutes, while "95"
                    // stays 95.
                    if (single > 600) single / 60 else single
                }
            }
        }
    // Zero or negative totals give null; 65 minutes gives "1h 05min" and 42 gives "42 min".
    return when {
        totalMinutes <= 0 -> null
        totalMinutes >= 60 -> "${totalMinutes / 60}h ${(totalMinutes % 60).toString().padStart(2, '0')}min"
        else -> "$totalMinutes min"
    }
}

fun writeBoolean(parcel: Parcel, position: Int, value: Boolean?) {
    if (value == null) return
    // The size is known up front, so a packed header with size 4 replaces the placeholder and
    // back-patch pair; true is written as 1 and false as 0.
    writeHeader(parcel, position, 4)
    parcel.writeInt(if (value) 1 else 0)
}

fun writeBundle(parcel: Parcel, position: Int, bundle: Bundle?) {
    if (bundle == null) return
    val start = writeHeaderStart(parcel, position)
    parcel.writeBundle(bundle)
    writeHeaderEnd(parcel, start)
}

fun writeBinder(parcel: Parcel, position: Int, binder: IBinder?) {
    if (binder == null) return
    val start = writeHeaderStart(parcel, position)
    // The binder is written as a strong binder object between the header and its back-patched
    // size.
    parcel.writeStrongBinder(binder)
    writeHeaderEnd(parcel, start)
}

/**
 * Close a Closeable and ignore any IOExceptions.
 */
fun closeQuietly(closeable: Closeable?) {
    // Null is accepted and only IOException is swallowed; other exceptions from close still
    // propagate.
    try {
        closeable?.close()
    } catch (e: IOException) {
        // ignore
    }
}

fun copyRawResource(dest: File, res: Resources, resId: Int): Boolean {
    var input: InputStream? = null
    try {
        // The stream is closed in finally whether copying succeeds, fails or throws; an unknown
        // resId throws from openRawResource before dest is touched.
        input = res.openRawResource(resId)
        return copyStreamToFile(dest, input)
    } finally {
        closeQuietly(input)
    }
}

fun copyStreamToFile(dest: File, inputStream: InputStream): Boolean {
    // Disk writes are allowed on this thread for the copy, and the previous StrictMode policy is
    // restored in finally on every path.
    val oldPolicy = StrictMode.allowThreadDiskWrites()
    var tmpOutput: FileOutputStream? = null
    try {
        // Append is false, so an existing dest is truncated.
        tmpOutput = FileOutputStream(dest, false)
        val buff = ByteArray(1024)
        var len: Int
        // Copies 1 KB at a time until read returns -1; inputStream is not closed here and remains
        // owned by the caller.
        while (inputStream.read(buff).also { len = it } != -1) {
            tmpOutput.write(buff, 0, len)
        }
        return true
    } catch (e: IOException) {
        // Any IOException is logged and reported as false rather than thrown.
        Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.message)
        return false
    } finally {
        closeQuietly(tmpOutput)
        StrictMode.setThreadPolicy(oldPolicy)
    }
}

/**
 * Parses address[pos, limit) as an IPv6 literal into 16 bytes, returning null on any syntax error.
 * compress holds the byte index just after '::', and groupOffset holds where the last hex group
 * began, so an IPv4 tail can re-read that group as decimal.
 */
fun parseIpv6(
    address: String,
    pos: Int,
    limit: Int
): InetAddress? {
    val addressBytes = ByteArray(16)
    var addressByteCount = 0
    var compress = -1
    var groupOffset = -1
    var i = pos
    while (i < limit) {
        // All 16 bytes are already filled, so another group would not fit.
        if (addressByteCount == addressBytes.size) return null

        // Read a delimiter.
        if (i + 2 <= limit && address.startsWith("::", i)) {
            if (compress != -1) return null // Multiple '::'.
            i += 2
            // '::' counts as one zero group, since new array bytes are already 0, and compress
            // marks where any further elided zeros will go.
            addressByteCount += 2
            compress = addressByteCount
            if (i == limit) break // '::' at the end.
        } else if (addressByteCount != 0) {
            // After the first group, each group needs a ':' before it, or a '.' for an IPv4 tail;
            // only the first group needs no delimiter.
            if (address.startsWith(":", i)) {
                i++
            } else if (address.startsWith(".", i)) {
                // An embedded IPv4 address replaces the group just read.
                var b = addressByteCount - 2
                val ipv4Start = b
                var j = groupOffset
                while (j < limit) {
                    if (b == addressBytes.size) return null
                    if (b != ipv4Start) {
                        if (address[j] != '.') return null
                        j++
                    }
                    var value = 0
                    val octetStart = j
                    while (j < limit) {
                        val c = address[j]
                        if (c < '0' || c > '9') break
                        // Rejects octets with leading zeros such as "01", and values above 255.
                        if (value == 0 && octetStart != j) return null // Leading zero.
                        value = value * 10 + (c - '0')
                        if (value > 255) return null
                        j++
                    }
                    if (j - octetStart == 0) return null
                    addressBytes[b++] = value.toByte()
                }
                // Exactly four octets must have been read.
                if (b != addressByteCount + 2) return null
                addressByteCount += 2
                break
            } else {
                return null // Wrong delimiter.
            }
        }

        // Read a group of up to 4 hex digits.
        var groupValue = 0
        groupOffset = i
        while (i < limit) {
            val hexDigit = i6.c_2.r(address[i])
            if (hexDigit == -1) break
            groupValue = (groupValue shl 4) + hexDigit
            ++i
        }
        val groupLength = i - groupOffset
        // Digit runs longer than four are rejected here, so any overflow of groupValue in the loop
        // above never reaches the array.
        if (groupLength == 0 || groupLength > 4) return null // Group is the wrong size.

        // We've successfully read a group. Assign its value to our byte array.
        addressBytes[addressByteCount++] = (groupValue ushr 8 and 0xff).toByte()
        addressBytes[addressByteCount++] = (groupValue and 0xff).toByte()
    }

    // All done. If compression happened, we need to move bytes to the right place in the
    // address. Otherwise, the address is short and we must fail.
    if (addressByteCount != addressBytes.size) {
        // Without '::', an address shorter than 16 bytes is invalid.
        if (compress == -1) return null
        // Moves the bytes read after '::' to the end and zeroes the gap. Example: "::1" leaves 4
        // bytes with compress 2; bytes 2 and 3 move to 14 and 15, then bytes 2 to 13 are zeroed.
        System.arraycopy(
            addressBytes, compress, addressBytes,
            addressBytes.size - (addressByteCount - compress), addressByteCount - compress
        )
        Arrays.fill(addressBytes, compress, compress + (addressBytes.size - addressByteCount), 0.toByte())
    }
    // Given a raw 16-byte array, getByAddress performs no lookup; an IPv4-mapped value comes back
    // as a 4-byte IPv4 address.
    return InetAddress.getByAddress(addressBytes)
}

/**
 * Creates an empty temporary file in the cache directory.
 *
 * @param context An application context to access the cache directory.
 * @return The newly created file, or null if none could be created.
 */
fun createTempFontFile(context: Context): File? {
    // No cache directory means null.
    val intermediateFile = context.cacheDir ?: return null

    // Names look like ".font1234-1240-7", built from process id, thread id and an index;
    // createNewFile returns false for an existing name, so indices 0 to 99 are tried before giving
    // up.
    val prefix = (".font" + Process.myPid() + "-"
            + Process.myTid() + "-")
    for (i in 0..<100) {
        val file = File(intermediateFile, prefix + i)
        try {
            if (file.createNewFile()) {
                return file
            }
        } catch (e: IOException) {
            // ignore and try the next name
        }
    }
    return null
}

/**
 * Returns true for a watch before Android 7.0, otherwise only when the "cn.google" feature is
 * present and not excluded by the version check below.
 */
fun isWatchDevice(context: Context): Boolean {
    val packageManager = context.packageManager
    // The feature query runs once per process, and later calls reuse the cached answer.
    if (watchFeature == null) {
        watchFeature = packageManager.hasSystemFeature(
            PackageManager.FEATURE_WATCH
        )
    }
    // A watch on a release before N returns true at once. Every other case depends on the
    // "cn.google" feature, so a device that is not a watch but has that feature also returns true.
    if (!watchFeature!! || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        if (cnGoogleFeature == null) {
            cnGoogleFeature = context.packageManager.hasSystemFeature("cn.google")
        }
        // && binds tighter than ||: the result is false when the feature is missing, or when
        // h6.k_2.y() is true on a release before R.
        if (!cnGoogleFeature!! || h6.k_2.y() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false
        }
    }
    return true
}

/**
 * Creates a map of the input file.
 *
 * @param context An application context to access the content resolver.
 * @return ByteBuffer of the mapped file, or null if mapping failed.
 */
fun mapUriToBuffer(
    context: Context, uri: Uri,
): MappedByteBuffer? {
    val contentResolver = context.contentResolver
    try {
        // use closes the descriptor and the stream on every path; the read-only mapping stays
        // valid after its channel is closed.
        contentResolver.openFileDescriptor(uri, "r", null).use { fileDescriptor ->
            if (fileDescriptor == null) {
                return null
            }
            FileInputStream(fileDescriptor.fileDescriptor).use { inputStream ->
                val fileChannel: FileChannel = inputStream.channel
                val size = fileChannel.size()
                // Maps the whole file from offset 0.
                return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, size)
            }
        }
    } catch (e: IOException) {
        // An IOException, including a missing file from openFileDescriptor, gives null; other
        // exceptions propagate.
        return null
    }
}

fun formatTimeRemaining(remainingMillis: Long): String {
    // Minutes are rounded down but are at least 1: 59,999 ms or a negative value shows "faltam 1
    // min", and 3,900,000 ms shows "faltam 1h05".
    val minutes = (remainingMillis / 60000).coerceAtLeast(1)
    return if (minutes >= 60) {
        "faltam ${minutes / 60}h${(minutes % 60).toString().padStart(2, '0')}"
    } else {
        "faltam $minutes min"
    }
}

/**
 * Returns the canonical form of [host], or null if it is not a valid IP address or host name.
 */
fun canonicalizeHost(host: String): String? {
    // Any colon marks an IPv6 literal, with or without brackets, and a parse failure returns null.
    if (host.contains(":")) {
        val inetAddress: InetAddress = (if (host.startsWith("[") && host.endsWith("]")) {
            parseIpv6(host, 1, host.length - 1)
        } else {
            parseIpv6(host, 0, host.length)
        }) ?: return null

        val address = inetAddress.address
        // A 16-byte address is rebuilt with lowercase hex groups without leading zeros, and the
        // longest run of zero groups is shortened to '::'.
        if (address.size == 16) {
            // Find longest sequence of 0s.
            var longestBlockStart = -1
            var russianDollLength = 0
            var i = 0
            while (i < address.size) {
                val curBlockStart = i
                // Zero runs are measured in whole two-byte groups.
                while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                    i += 2
                }
                val curBlockLength = i - curBlockStart
                // Only runs of at least two groups (4 bytes) qualify, and the strict > keeps the
                // first of equal runs: 2001:db8:0:0:1:0:0:1 becomes 2001:db8::1:0:0:1.
                if (curBlockLength > russianDollLength && curBlockLength >= 4) {
                    longestBlockStart = curBlockStart
                    russianDollLength = curBlockLength
                }
                i += 2
            }
            val buffer = StringBuilder()
            i = 0
            while (i < address.size) {
                if (i == longestBlockStart) {
                    // This prints one ':' and the next group adds its own, giving '::'; a run that
                    // reaches the end adds the second ':' itself, as in "1::".
                    buffer.append(':')
                    i += russianDollLength
                    if (i == 16) {
                        buffer.append(':')
                    }
                } else {
                    if (i > 0) {
                        buffer.append(':')
                    }
                    val unsignedInt = ((address[i].toInt() and 0xFF) shl 8) or (address[i + 1].toInt() and 0xFF)
                    buffer.append(Integer.toHexString(unsignedInt))
                    i += 2
                }
            }
            return buffer.toString()
        }
        if (address.size != 4) {
            throw AssertionError("Invalid IPv6 address: '$host'")
        }
        return inetAddress.hostAddress
    }

    // Canonicalizes internationalized domain.
    try {
        // Locale.US keeps the lowercasing independent of the device locale, which could otherwise
        // change letters such as 'I'. Example: "Bücher.Example" gives "xn--bcher-kva.example".
        val ascii = IDN.toASCII(host).lowercase(Locale.US)
        if (ascii.isEmpty()) {
            return null
        }
        for (isIllegal in ascii) {
            // Control characters, non-ASCII and forbidden host characters.
            if (isIllegal <= '\u001f' || isIllegal >= '\u007f' || (" #%/:?@[\\]"
                    .indexOf(isIllegal) != -1)
            ) {
                return null
            }
        }
        return ascii
    } catch (ex: IllegalArgumentException) {
        // IDN.toASCII throws IllegalArgumentException for labels it cannot convert.
        return null
    }
}

fun isHdrSupported(activity: Context): Boolean {
    // Checks the default display only; a missing display service or display gives false.
    val displayManager = activity.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?
    val display = displayManager?.getDisplay(Display.DEFAULT_DISPLAY)
    if (display == null) {
        return false
    }

    if (!display.isHdr) {
        return false
    }

    // Only Dolby Vision counts: a display that offers only other HDR types, such as HDR10, returns
    // false.
    val supportedHdrTypes = display.hdrCapabilities.supportedHdrTypes
    for (type in supportedHdrTypes) {
        if (type == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION) {
            return true
        }
    }

    // Device does not support Dolby Vision
    return false
}

fun dotProduct(a: FloatArray, b: FloatArray): Float {
    var result = 0f
    // Sums over a's length, so b must be at least that long; fitPolynomial always passes an
    // nPoints-long array first.
    for(i in a.indices) {
        result += a[i] * b[i]
    }
    return result
}

fun ensureFontLoaderInit() {
    // The value is read and discarded, so any effect comes only from evaluating this access.
    s.J_2.b
}

/**
 * Returns the fit polynomial of given input points.
 *
 * @param x       The polynomial input values.
 * @param y       The polynomial output values.
 * @param nPoints The number of values in the x & y arrays.
 * @param params  The output parameter to store the polynomial coefficients.
 */
fun fitPolynomial(x: FloatArray, y: FloatArray, nPoints: Int, params: FloatArray) {
    // If z0.a_2.a returns, nTerms below comes out as 0 and params is left untouched.
    if (nPoints == 0) {
        z0.a_2.a("At least one point must be provided")
    }

    // Degree is capped at 2 and limited by the data: 1 point fits a constant, 2 fit a line, 3 or
    // more fit a quadratic; params needs at least nTerms slots.
    val nTerms = minOf(2, nPoints-1) + 1

    // Calculate the polynomial term values: termValues[power][point] = x[point]^power.
    val termValues = Array(nTerms) { FloatArray(nPoints) }
    for (point in 0..<nPoints) {
        termValues[0][point] = 1F
        for (power in 1..<nTerms) {
            termValues[power][point] = termValues[power - 1][point] * x[point]
        }
    }

    // Gram-Schmidt turns the term columns into orthonormal vectors Q, and coeffMatrix collects the
    // upper-triangular R with termValues = Q times R.
    val orthonormalBasis = Array(nTerms) { FloatArray(nPoints) }
    val coeffMatrix = Array(nTerms) { FloatArray(nTerms) }

    // Calculate the orthonormal basis from the polynomial terms.
    for (term in orthonormalBasis.indices) {
        val basisVector = orthonormalBasis[term].also {
            System.arraycopy(termValues[term], 0, it, 0, nPoints)
        }

        // Iteratively project out each of the preceding basis vectors.
        for (prevTerm in 0..<term) {
            val prevBasisVector = orthonormalBasis[prevTerm]
            // Each projection uses the partly reduced vector (the modified Gram-Schmidt order),
            // which keeps rounding error lower than projecting the original column.
            val projectionScale = dotProduct(basisVector, prevBasisVector)
            for (i in 0..<nPoints) {
                basisVector[i] -= prevBasisVector[i] * projectionScale
            }
        }

        // Normalize the basis vector.
        val norm: Float = sqrt(dotProduct(basisVector, basisVector))
        // A norm below 1e-6 means the column depends on earlier ones, for example when all x
        // values are equal, so the vector is zeroed and its coefficient is later set to 0.
        val normFactor = if (norm < 1e-6f) 0f else 1f / norm
        for (i in 0..<nPoints) {
            basisVector[i] *= normFactor
        }

        // Calculate the coefficients for mapping between the polynomial terms and the orthonormal
        // basis.
        val coeffs = coeffMatrix[term]
        for (j in 0..<nTerms) {
            coeffs[j] = if (j < term) {
                0f
            } else {
                dotProduct(basisVector, termValues[j])
            }
        }
    }

    // Calculate the polynomial coefficients by projecting the y response onto each basis vector.
    for (term in nTerms - 1 downTo 0) {
        var paramValue: Float = dotProduct(orthonormalBasis[term], y)
        val coeffs = coeffMatrix[term]
        for (i in nTerms - 1 downTo term + 1) {
            paramValue -= coeffs[i] * params[i]
        }
        params[term] = if (coeffs[term] == 0f) 0f else paramValue / coeffs[term]
    }
}
