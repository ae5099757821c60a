/*
 * Provides shared Compose helpers and small conversions for the home screens: a dialog that shows
 * the last crash code and offers to share it, a preview video player tied to the screen lifecycle,
 * a horizontal suggestions row, and helpers for packed floats, scaling, protocol names, edge
 * effects and HTTP methods. In the player, a lifecycle observer drives a delayed visibility flag.
 * That flag decides whether a player is built once per URL, and the player is released when it
 * leaves composition.
 */
package app.iptv.home

import R1.G0_2
import android.content.Intent
import android.os.Build
import android.widget.EdgeEffect
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.up10.iptv.IptvApp
import com.up10.iptv.data.CrashReporter
import java.io.IOException
import kotlinx.coroutines.delay
import media.registerPlayer
import theme.Cor
import u.K0_2
import ui.AppDialog
import w.y0_2

@Composable
fun showLastCrashDialog(){
  val context = LocalContext.current
  // The value is read once and kept by remember, so setting it to null in onClose hides the dialog
  // for as long as this composable stays in composition.
  val codigo = remember { mutableStateOf(CrashReporter.last(context)) }

  val value = codigo.value
  // With no crash recorded, this returns before emitting any UI.
  if(value==null){
    return
  }

  showAlertDialog(
    title = value,
    subtitle = "O app fechou por um erro",
    message = "Envie este relatório ao suporte para a correção",
    onClose = {
      codigo.value = null
    }
  )

}

@Composable
fun showAlertDialog(title: String, subtitle:String, message: String, onClose: ()->Unit, onConfirm: (()->Unit)?=null){
  val context = LocalContext.current
  AppDialog(
    onClose,
    subtitle,
    a4.d_2.o(),
    Cor.destaque,
    message,
    640,
    {
      Text(
        title,
        color = Cor.textcliente
      )
    },
    {
      // Only the title text is shared, through the system chooser. In the crash dialog that text
      // is the crash code. onConfirm runs right after the chooser is started.
      TextButton(
        onClick = {
          context.startActivity(
            Intent.createChooser(
              Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, title)
              },
              "Enviar relatório"
            )
          )
          onConfirm?.invoke()
        }
      ) {
        Text("Enviar relatório")
      }
      TextButton(onClick = onClose) {
        Text("Fechar")
      }
    }
  )
}

@Composable
fun playVideo(
  url: String,
  timeoutMs: Long,
  modifier: Modifier,
  bufferMs: Long = 1200,
  playWhenReady: Boolean = false,
  onPlaying: ()->Unit,
  onFail: ()->Unit
){
  // This setting is read on each composition and decides two things: the audio track flag and
  // whether the volume may rise above zero.
  val somClicks = IptvApp.settings.heroSound
  val context = LocalContext.current
  val lifecycle = LocalLifecycleOwner.current.lifecycle

  // Tracks whether the screen is currently resumed
  val resumed = remember {
    mutableStateOf(lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
  }
  // Every lifecycle event recomputes the flag from the current state rather than from the event,
  // so pause, stop and resume all collapse into one boolean. The observer is removed when the
  // lifecycle changes or the composable leaves.
  DisposableEffect(lifecycle) {
    val observer = LifecycleEventObserver { _, _ ->
      resumed.value = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }
    lifecycle.addObserver(observer)
    onDispose {
      lifecycle.removeObserver(observer)
    }
  }

  val mostra = remember(url) { mutableStateOf(false) }
  val isResumed = resumed.value
  // This restarts whenever the URL or the resumed state changes. After a resume it waits bufferMs
  // (1200 by default) before showing the player. On a pause it hides the player at once.
  LaunchedEffect(url, isResumed) {
    if(resumed.value){
      delay(bufferMs)
      mostra.value = true
    }else{
      mostra.value = false
    }
  }

  // No player exists until the delay passes, so a URL shown for less than bufferMs never builds
  // one. Hiding also disposes the current player.
  if(!mostra.value){
    return
  }

  // A new URL builds a fresh player, and the previous one is released by the DisposableEffect
  // keyed on the player.
  val exoPlayer: ExoPlayer = remember(url) {
    val sistema = IptvApp.network.http
    val dataSourceFactory = I.v_2(sistema)

    val streamDataSourceFactory = I.v_2(
      context,
      dataSourceFactory
    )

    val audioRenderParams = H1.a_2(context)
    audioRenderParams.c = true
    audioRenderParams.b = if(somClicks) 1 else 0

    val playerBuilder = a2.n_2(context, audioRenderParams)

    val extractorFactory = s2.l_2()
    synchronized(extractorFactory) {
      extractorFactory.l = 9
    }
    extractorFactory.c()
    extractorFactory.b()

    val mediaSourceFactory =
      k2.o_2(
        streamDataSourceFactory,
        extractorFactory
      )
    playerBuilder.c(mediaSourceFactory)

    a2.j_2.a("bufferForPlaybackMs", "0", 3000, 0)
    a2.j_2.a("bufferForPlaybackAfterRebufferMs", "0", 3000, 0)
    // These numbers match the ones given to the constructor below: 8000 and 20000, then 3000
    // twice.
    a2.j_2.a("minBufferMs", "bufferForPlaybackMs", 8000, 3000)
    a2.j_2.a("minBufferMs", "bufferForPlaybackAfterRebufferMs", 8000, 3000)
    a2.j_2.a("maxBufferMs", "minBufferMs", 20000, 8000)
    val loadControl = a2.j_2(
      o2.f_2(),
      8000, 20000,
      3000,
      3000,
      -1 )
    playerBuilder.b(loadControl)

    val playerBuilt = playerBuilder.a()
    registerPlayer(playerBuilt)

    playerBuilt.d0(0f)
    val trackParams = playerBuilt.X() as n2.i_2
    val trackParamsBuilder = n2.h_2(trackParams)
    // The caps of 1280 by 720 and the two flags go into a builder copied from the player's current
    // parameters, which are then set back on the player.
    trackParamsBuilder.a = 1280
    trackParamsBuilder.b = 720
    // Type 1 takes the inverse of heroSound, so it flips with the sound setting. Type 3 is always
    // true.
    trackParamsBuilder.m(1, !somClicks)
    trackParamsBuilder.m(3, true)
    playerBuilt.z(n2.i_2(trackParamsBuilder))
    playerBuilt.e(0)
    playerBuilt.G(R1.O_2.d(url), timeoutMs)
    playerBuilt.m(true)
    playerBuilt.b()
    playerBuilt
  }

  // Volume is 1 only when playback is wanted and sounds are on. Every other combination stays
  // silent. The effect reruns when playWhenReady changes.
  LaunchedEffect(exoPlayer, playWhenReady) {
    exoPlayer.volume = if(playWhenReady && somClicks) 1f else 0f
  }

  // This holds G0_2.d until a size callback arrives; the update block below compares against that
  // value.
  val videoSize = remember(url) { mutableStateOf(G0_2.d) }

  DisposableEffect(exoPlayer) {
    val listener = object: Player.Listener{

      override fun onPlayerError(error: PlaybackException) {
        onFail()
      }

      override fun onPlaybackStateChanged(playbackState: Int) {
        when(playbackState){
          // READY can arrive again after rebuffering, so onPlaying may be called more than once
          // for the same URL.
          Player.STATE_READY->{
            onPlaying()
          }
          // The stream ending is reported through onFail, the same as a playback error.
          Player.STATE_ENDED->{
            onFail()
          }
          else -> {}
        }
      }

      override fun onVideoSizeChanged(size: G0_2) {
        videoSize.value = size
      }

    }
    exoPlayer.addListener(listener)

    // This runs on a URL change, when the screen pauses (the player is dropped) and when leaving
    // composition, so every built player is stopped and released.
    onDispose {
      exoPlayer.removeListener(listener)
      exoPlayer.stop()
      exoPlayer.release()
    }
  }

  AndroidView(
    factory = { viewContext ->
      PlayerView(viewContext).apply {
        player = exoPlayer
        // FILL stretches the video to the view bounds, and with the controller hidden the view
        // cannot be driven by touch.
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        useController = false
      }
    },
    modifier = modifier,
    update = { view ->
      if(videoSize.value != G0_2.d){
        // update reads videoSize, so it reruns when a real size arrives and forces a relayout. The
        // initial value causes no relayout.
        view.requestLayout()
      }
    }
  )
}

// Packs two floats into one Long: x in the high 32 bits, y in the low 32 bits
fun packFloats(x: Float, y: Float): Long {
  val xb = java.lang.Float.floatToRawIntBits(x).toLong()
  val yb = java.lang.Float.floatToRawIntBits(y).toLong()
  // The mask is needed because toLong sign-extends negative bit patterns. For example, y = -1f has
  // bits 0xBF800000, which without the mask would fill the high half with ones and erase x.
  return (xb shl 32) or (yb and 0xFFFFFFFF)
}

@Composable
fun<T>showSuggestions(title:String, items: List<T>, toUi: (T)-> DetalheConteudo, onOpen:(DetalheConteudo)->Unit){
  // An empty list draws nothing, not even the titles.
  if(items.isEmpty()){
    return
  }

  Column(
    Modifier.fillMaxWidth(),
    Arrangement.Top,
    Alignment.CenterHorizontally
  ) {

    Text(
      title,
      modifier = Modifier
        .padding(bottom = 4.dp),
      color = Cor.textcliente,
      fontSize = 18.sp,
      fontWeight = R0.k_2.q,
    )

    Text(
      "Sugestões para assistir",
      modifier = Modifier
        .padding(bottom = 12.dp),
      color = Cor.texto,
      fontSize = 12.sp,
    )

    LazyRow(
      contentPadding = PaddingValues(
        start = 10.dp, top = 10.dp, end = 24.dp, bottom = 4.dp
      ),
      horizontalArrangement = Arrangement.spacedBy(18.dp),
    ){
      // Cards are not focusable, so selection comes only through onClick, which passes the mapped
      // item to onOpen.
      itemsIndexed(items) {
          _, item ->
        CardGrande(
          toUi(item),
          contentScale = ContentScale.Fit,
          focusable = false,
          onClick = onOpen
        )

      }
    }
  }

}

suspend fun flingScrollBy(
  scrollable: y0_2,
  velocity: Float,
  animationSpec: t.m_2,
): Float {
  // This stays 0 unless the lambda given to c is invoked. In that case the full velocity is
  // returned as consumed.
  var consumed = 0f
  scrollable.c(u.r0_2.Default) {
    consumed = velocity
  }
  return consumed
}

fun requireNonNull(name: String, value: Any?) {
  // The exception message is the argument name, which identifies the failing parameter.
  if (value == null) {
    throw NullPointerException(name)
  }
}

// Ordinal 0 fills the destination (larger ratio), ordinal 1 fits inside it (smaller ratio)
fun scaleFactor(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int, scale: D3.f_2): Double {
  // Example: a 100x50 source into 200x200 gives ratios 2.0 and 4.0, so ordinal 0 returns 4.0 and
  // ordinal 1 returns 2.0. Any other ordinal throws.
  val widthRatio = dstWidth.toDouble() / srcWidth
  val heightRatio = dstHeight.toDouble() / srcHeight
  return when (scale.ordinal) {
    0 -> Math.max(widthRatio, heightRatio)
    1 -> Math.min(widthRatio, heightRatio)
    else -> throw A5.d_2()
  }
}

@Throws(IOException::class)
fun protocolOf(name: String): C_2 {
  // Matching is exact and case sensitive. Any other string, including an uppercase form, throws
  // IOException naming the value.
  return when (name) {
    "http/1.0" -> C_2.HTTP_1_0
    "http/1.1" -> C_2.HTTP_1_1
    "h2_prior_knowledge" -> C_2.H2_PRIOR_KNOWLEDGE
    "h2" -> C_2.HTTP_2
    "spdy/3.1" -> C_2.SPDY_3
    "quic" -> C_2.QUIC
    else -> throw IOException("Unexpected protocol: $name")
  }
}

fun edgeEffectDistance(effect: EdgeEffect): Float {
  // Below API 31 the distance is always reported as 0.
  if (Build.VERSION.SDK_INT >= 31) {
    return u1.c_2.b(effect)
  }
  return 0f
}

// False when both packed halves hold the NaN marker used for an unspecified value
fun isSpecified(packed: Long): Boolean {
  // The mask clears the sign bit of each half, so the marker counts as unspecified whatever its
  // signs.
  return (packed and 0x7fffffff7fffffffL) != 9205357640488583168L
}

fun pullEdgeEffect(effect: EdgeEffect, deltaDistance: Float, displacement: Float): Float {
  // Below API 31 the pull is still passed on, but the full deltaDistance is returned as consumed.
  if (Build.VERSION.SDK_INT >= 31) {
    return u1.c_2.c(effect, deltaDistance, displacement)
  }
  u1.b_2.a(effect, deltaDistance, displacement)
  return deltaDistance
}

fun allowsRequestBody(method: String): Boolean {
  // The comparison is exact, so lowercase "get" or "head" count as allowing a body.
  return method != "GET" && method != "HEAD"
}

suspend fun scrollByAmount(
  scrollable: K0_2,
  value: Float,
): Float {
  // What the scroll scope actually moved is returned as consumed (0 unless the lambda given to c
  // is invoked).
  var consumed = 0f
  scrollable.c(u.r0_2.Default) {
    consumed = scrollBy(value)
  }
  return consumed
}
