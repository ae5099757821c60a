/*
 * Renders the lapsed-license screen as a 380dp information column followed by a panel that holds
 * ExpiredLicenseDialog, both emitted directly into the caller's layout. The texts and widgets
 * shown depend on status, on the LicencaCompra.enabled and PlayLicenca.enabled flags, and on
 * showKeyInput. Background checks start only through LaunchedEffect, so each one runs exactly as
 * long as its branch stays composed.
 */
package app.pix

import android.app.Activity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.iptv.home.pillButton
import app.ui2.panelBackground
import brand.AppLogo
import com.up10.iptv.data.LicencaCompra
import com.up10.iptv.data.LicenseStatus
import com.up10.iptv.data.PlayLicenca
import icons.ArrowIcons
import theme.AppColors

// Conteúdo da tela de licença vencida ou de teste terminado.
internal class ExpiredLicenseContent(showKeyInput: Boolean, status: LicenseStatus.Expired?, activity: Activity) : (Composer, Int) -> Unit {
	private val status: LicenseStatus.Expired? = status

	private val activity: Activity = activity

	private val showKeyInput: Boolean = showKeyInput

	private val content: @Composable () -> Unit = {
		Column(modifier = Modifier.requiredWidth(380.dp)) {
			AppLogo(64, 34.sp)
			Spacer(modifier = Modifier.height(18.dp))
			// A null status counts as a finished trial. Only a non-null status with hadKey true
			// produces the expired-license title.
			Text(
				text = if (this.status != null && this.status.hadKey) "Sua licença venceu" else "O período de teste terminou",
				color = AppColors.accent,
				fontSize = 24.sp,
				fontWeight = FontWeight.SemiBold
			)
			Text(
				text = if (LicencaCompra.enabled)
					"Para continuar usando o CINEPLAY, escolha um plano e pague com Pix aqui na tela \u2013 ativa sozinho. Tem uma chave do revendedor? Digite ao lado."
				else
					"Para continuar usando o CINEPLAY, envie o seu código de cliente ao revendedor e digite a chave de ativação que você receber.",
				modifier = Modifier.padding(top = 8.dp),
				color = AppColors.surface,
				fontSize = 14.sp,
				lineHeight = 20.sp
			)
			if ("".isNotBlank()) {
				Text(
					text = "Contato: ",
					modifier = Modifier.padding(top = 14.dp),
					color = AppColors.accent,
					fontSize = 15.sp,
					fontWeight = FontWeight.Medium
				)
			}
			if (LicencaCompra.enabled) {
				// Keyed on Unit, the poller starts once when this branch enters composition. Its
				// endless loop ends only when the branch leaves composition, which cancels the job
				// at its next delay.
				LaunchedEffect(Unit, remember { ActivationPoller() })
				Box(modifier = Modifier.padding(top = 16.dp)) {
					keypadPlaceholder(120.dp, remember { {} })
				}
			}
			if (PlayLicenca.enabled) {
				// Same pattern for the Play license check: it runs once each time this branch
				// enters composition.
				LaunchedEffect(Unit, remember { LicenseCheckJob() })
				settingsRow(Modifier.padding(top = 16.dp))
			}
			Spacer(modifier = Modifier.height(20.dp))
			// Both exit actions wrap this activity in ActivityFinisher, each with a different
			// second argument. remember is keyed on activity so that a different activity would
			// produce a new instance.
			pillButton(
				label = "Sair do app",
				leftIconPainter = ArrowIcons.back(),
				onClick = remember(this.activity) { ActivityFinisher(this.activity, 1) }
			)
		}
		if (this.showKeyInput) {
			// The gap appears only when showKeyInput is true, which is also when the panel below
			// takes the full width instead of a fixed 420dp.
			Spacer(modifier = Modifier.height(18.dp))
		}
		Column(
			modifier = (if (this.showKeyInput) Modifier.fillMaxWidth() else Modifier.width(420.dp))
				.panelBackground(RoundedCornerShape(28.dp), 0.62f)
				.padding(24.dp)
		) {
			ExpiredLicenseDialog(
				remember { {} },
				remember(this.activity) { ActivityFinisher(this.activity, 2) }
			)
		}
	}

	// O lambda @Composable compilado é chamado com (Composer, Int).
	override fun invoke(p1: Composer, p2: Int) {
		@Suppress("UNCHECKED_CAST")
		(content as (Composer, Int) -> Unit).invoke(p1, p2)
	}
}
