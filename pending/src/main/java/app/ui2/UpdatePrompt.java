/*
 * Composes the update dialog, or nothing when AppUpdater reports no available update. The info,
 * download flag and progress from AppUpdater.INSTANCE decide the title, the subtitle and whether
 * buttons exist. Everything then goes to UiEffectsKt.showTitledDialog, with UpdateDialogContent as
 * the body and UpdateDialogButtons as the actions. The icon is built once into a static field,
 * while the coroutine scope and dismiss callback are created only when the composer holds the
 * R.l_2.a sentinel.
 */
package app.ui2;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.up10.iptv.actions.AiComposableRouter;
import com.up10.iptv.data.AppUpdater;

import java.util.Arrays;

public abstract class UpdatePrompt {
    public static final void showUpdatePrompt(int changed, R.s_2 composer) {
        composer.d0(1676550430);
        // With changed 0 and E() true the body is skipped and only V() is called; the trailing u()
        // block still runs.
        if (changed == 0 && composer.E()) {
            composer.V();
        } else {
            AppUpdater updater = AppUpdater.INSTANCE;
            AppUpdater.Info available = updater.getAvailable();
            // This path returns early, so it sets its own AiComposableRouter with mode 7 instead
            // of the mode 8 one set at the end.
            if (available == null) {
                R.A0_2 scope = composer.u();
                if (scope != null) {
                    scope.d = new AiComposableRouter(changed, 7);
                    return;
                }
                return;
            }
            Context context = (Context) composer.j(AndroidCompositionLocals_androidKt.b);
            Object remembered = composer.P();
            R.b0_2 empty = R.l_2.a;
            // A new scope from R.A_2.n is stored through m0 only on the sentinel; the b0/p pair
            // below wraps the same pattern for onDismiss.
            if (remembered == empty) {
                remembered = R.A_2.n(composer);
                composer.m0(remembered);
            }
            Y5.z_2 coroutineScope = (Y5.z_2) remembered;
            // Bytes are divided by 1048576 and shown to one decimal, so 5242880 bytes gives 5.0
            // MB; a size of 0 or less gives empty text.
            String sizeText = available.getSize() > 0L ? String.format(" · %.1f MB", Arrays.copyOf(new Object[]{Float.valueOf(available.getSize() / 1.048576E06F)}, 1)) : "";
            composer.b0(1373480800);
            Object dismissValue = composer.P();
            if (dismissValue == empty) {
                dismissValue = new J1.a_2(23);
                composer.m0(dismissValue);
            }
            N5.a_2 onDismiss = (N5.a_2) dismissValue;
            composer.p(false);
            // While downloading, the title is the progress text with the version name; otherwise
            // it is the fixed label plus the version name.
            String title = updater.getDownloading() ? S0.n_2.v("Baixando a versão ", available.getVersionName(), "…") : d.b_2.K("MEGATV PRO ", available.getVersionName());
            q0.e icon = q3.a_2.k;
            if (icon == null) {
                // Builds the system update icon once and caches it
                q0.d_2 builder = new q0.d_2("Filled.SystemUpdate", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                int fillType = q0.F_2.a;
                k0.P_2 fill = new k0.P_2(k0.s_2.b);
                g3.v_2 path = new g3.v_2(3);
                path.t(17.0f, 1.01f);
                path.r(7.0f, 1.0f);
                path.n(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f);
                path.y(18.0f);
                path.n(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f);
                path.q(10.0f);
                path.n(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                path.r(19.0f, 3.0f);
                path.n(0.0f, -1.1f, -0.9f, -1.99f, -2.0f, -1.99f);
                path.l();
                path.t(17.0f, 19.0f);
                path.r(7.0f, 19.0f);
                path.r(7.0f, 5.0f);
                path.q(10.0f);
                path.y(14.0f);
                path.l();
                path.t(16.0f, 13.0f);
                path.q(-3.0f);
                path.r(13.0f, 8.0f);
                path.q(-2.0f);
                path.y(5.0f);
                path.r(8.0f, 13.0f);
                path.s(4.0f, 4.0f);
                path.s(4.0f, -4.0f);
                path.l();
                q0.d_2.a(builder, path.k, 0, fill);
                icon = q3.a_2.k = builder.b();
            }
            // The progress fraction becomes a whole percent by truncation, so 0.456 gives 45.
            String subtitle = updater.getDownloading() ? A.x.w("% · não desligue a TV", (int) (updater.getProgress() * 100.0f)) : "Nova versão disponível · você está na 3.41.2".concat(sizeText);
            float width = 520;
            Z.f_2 content = Z.g_2.d(1173650049, new UpdateDialogContent(available), composer);
            composer.b0(1373533318);
            // This is null during a download, so the dialog has no action buttons until the
            // download ends.
            Z.f_2 buttons = updater.getDownloading() ? null : Z.g_2.d(-689993244, new UpdateDialogButtons(coroutineScope, context, available), composer);
            composer.p(false);
            UiEffectsKt.showTitledDialog(onDismiss, title, icon, 0L, subtitle, width, content, buttons, composer, 1769478, 8);
        }
        R.A0_2 endScope = composer.u();
        if (endScope != null) {
            endScope.d = new AiComposableRouter(changed, 8);
        }
    }
}
