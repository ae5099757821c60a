/*
 * The network test dialog of the support tab and the small pieces its first-commit parts
 * (NetTestIntroDialog, NetTestResultDialog, NetTestActionBar, NetTestErrorDialog, NetTestRunner)
 * call: the intro with the connection and the earlier tests, the running steps (the
 * "net-running" body of SettingsItems), the verdict, and the retry of a failed test.
 */
package app.ui3

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.iptv.home.textLabel
import app.theme.AppColors
import com.up10.iptv.data.NetTest
import java.util.Locale
import widgets.SettingsDialog

/** Tamanhos e ícones dos diálogos do teste. */
internal object Dimens {
    fun fontSize(sp: Int): TextUnit = sp.sp
    fun refreshIcon(): ImageVector = Icons.Filled.Refresh
}

/** As etapas do teste (na ordem de NetTest.step) e a vazão escrita. */
internal object TransportInfoQuery {
    val steps = listOf(
        "Tipo de conexão",
        "Velocidade de download",
        "Tempo de resposta (ping)",
        "Download de um canal do seu provedor",
    )

    fun mbps(v: Double?): String = String.format(Locale("pt", "BR"), "%.1f Mb/s", v ?: 0.0)
}

/** "Testar de novo": marca o teste como em curso ([running]) e chama [retry]. */
internal class StreamProgramLoader(
    private val retry: () -> Unit,
    private val variant: Int,
    private val running: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        running.value = true
        retry()
    }
}

/**
 * O teste de internet: apresentação (conexão e testes anteriores), as etapas em curso, o
 * resultado ou o erro. NetTestRunner roda NetTest.run a cada tentativa.
 */
@Composable
internal fun NetTestDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val conn = remember { NetTest.connection(context) }
    val result = remember { mutableStateOf<NetTest.Result?>(null) }
    val running = remember { mutableStateOf(false) }
    val attempt = remember { mutableIntStateOf(0) }
    if (running.value) LaunchedEffect(attempt.intValue) { NetTestRunner(context, result, running)(this) }
    val start = { result.value = null; attempt.intValue += 1; running.value = true }
    val done = result.value
    when {
        done != null -> SettingsDialog(
            onDismiss = onDismiss,
            title = "Internet ${done.grade.label} · nota ${done.grade.score}/10",
            icon = Icons.Filled.Speed,
            subtitle = done.conn.label,
            width = 600.dp,
            color = if (done.grade.score >= 7) Color(0xFF4FE0A0) else if (done.grade.score >= 5) Color(0xFFFFC857) else AppColors.danger,
            content = { Column { with(NetTestResultDialog(done)) { Content() } } },
            buttons = { Row { with(NetTestErrorDialog(start, onDismiss, running)) { Content() } } },
        )
        running.value -> SettingsDialog(
            onDismiss = {},
            title = "Testando a sua internet…",
            icon = Icons.Filled.Speed,
            subtitle = conn.label,
            width = 600.dp,
            content = { NetTestProgress() },
        )
        attempt.intValue > 0 -> SettingsDialog(
            onDismiss = onDismiss,
            title = "Não foi possível testar",
            icon = Icons.Filled.ErrorOutline,
            subtitle = "O teste não terminou. Confira a conexão e tente de novo",
            color = AppColors.danger,
            buttons = { Row { with(NetTestErrorDialog(start, onDismiss, running)) { Content() } } },
        )
        else -> SettingsDialog(
            onDismiss = onDismiss,
            title = "Teste de internet",
            icon = Icons.Filled.Wifi,
            width = 600.dp,
            content = { Column { with(NetTestIntroDialog(conn, context)) { Content() } } },
            buttons = { Row { with(NetTestActionBar(conn, start, onDismiss)) { Content() } } },
        )
    }
}

/** As etapas do teste: ✓ feitas, ▶ a atual, · as próximas; a vazão ao vivo durante o download. */
@Composable
private fun NetTestProgress() {
    Column(Modifier.testTag("net-running")) {
        LinearProgressIndicator(progress = { NetTest.progress }, modifier = Modifier.fillMaxWidth(), color = AppColors.accent)
        TransportInfoQuery.steps.forEachIndexed { i, step ->
            val current = NetTest.step == i
            textLabel(
                (if (NetTest.step > i) "✓" else if (current) "▶" else "·") + "  " + step,
                Modifier.padding(top = if (i == 0) 12.dp else 0.dp),
                14.sp,
                if (current) AppColors.highlight else AppColors.textMuted,
                if (current) FontWeight.SemiBold else FontWeight.Normal,
            )
        }
        if (NetTest.step == 1 && NetTest.live > 0.0) {
            textLabel("Agora: " + TransportInfoQuery.mbps(NetTest.live), Modifier.padding(top = 10.dp), 18.sp, AppColors.accent, FontWeight.Bold)
        }
    }
}
