package common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.PlayColors

/** Fundo opaco da tela inteira, por cima de tudo o que estiver atrás. */
@Composable
fun FullScreenSurface(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier.background(PlayColors.Background)) { content() }
}
