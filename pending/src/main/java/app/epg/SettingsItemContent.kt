/*
 * Draws one of eleven settings-screen bodies, chosen by itemIndex each time invoke runs. Index 0
 * wraps an inner field in a box and overlays a hint while the text in state is empty. Index 8
 * draws a close pill button. Every other index draws one settings row with a title, an optional
 * subtitle, a description, an icon and a click action. Each branch takes its composer and change
 * flags from the second and third arguments, returns early through skipToGroupEnd when the flags
 * allow it, and otherwise remembers its click action in a replace group. The same state object is
 * handed to every action, and two vector icons are built on first use and kept in static fields.
 */
package app.epg

import app.assets.AppIcons
import app.cache.ResultUtils
import R.ComposeUtils
import R.Composer
import app.compose.internal.ComposerDefaults
import R.MutableState
import app.functions.Lambda0
import app.functions.Lambda2
import app.functions.Lambda3
import app.graphics.Color2
import app.graphics.SolidBrush
import app.hash.KeyHashUpdater
import app.icons.IconCache
import app.lang.Unit
import app.layout.BoxPolicies
import app.compose.internal.LazyItemScope
import app.lazy.PathStarts
import app.modifier.Alignments
import app.modifier.EmptyModifier
import app.modifier.ModifierMaterializer
import app.movies.RegexFinder
import app.node.NodeSetters
import app.path.PathBuilder
import app.iptv.home.StreamingUiKt
import app.iptv.home.UiHelpers
import app.ui.palette.AppColors
import app.ui.series.StateSetterAction
import app.ui.theme.Dimens
import app.ui3.FlagSetterAction
import app.ui3.SettingsScreensKt
import app.vector.MoveTo
import app.vector.RelativeArcTo
import app.vector.RelativeMoveTo
import app.vector.VectorBuilder
import app.vector.VectorDefaults
import com.up10.iptv.data.ListaSite
import java.util.ArrayList

/** Conteúdos da tela de Configurações; itemIndex escolhe qual deles é desenhado. */
class SettingsItemContent(
    @JvmField val itemIndex: Int,
    @JvmField val state: MutableState,
) : Lambda3 {
    /**
     * The arguments arrive as (scope or inner content, composer, change flags), and each branch
     * casts only the ones it reads. Every branch returns Unit, whether it drew or skipped. Any
     * index outside 0 to 9, negative ones included, falls through to the voice-commands row in the
     * else branch.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // This is the sentinel that rememberedValue returns for a slot where nothing has been
        // stored yet. Each branch compares against it by identity to decide whether to build its
        // action.
        val empty = ComposerDefaults.EMPTY
        when (itemIndex) {
        0 -> {
            val inner = p1 as Lambda2
            val composer = p2 as Composer
            var `$changed` = (p3 as Number).toInt()
            // If the caller left inner's change bits (mask 6) unset, they are filled in here: 4 if
            // the lambda instance differs from the last composition, 2 if it is the same.
            if ((`$changed` and 6) == 0) {
                `$changed` = `$changed` or if (composer.changedInstance(inner)) 4 else 2
            }
            // This skips only when bits 0x10 and 0x02 are set and bit 0x01 is clear. Example:
            // flags 16 with an unchanged inner become 16 or 2 = 18, and 18 and 0x13 = 18, so the
            // group is skipped if the composer allows it. Flags 17 give 19 and always redraw.
            if ((`$changed` and 0x13) == 18 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // Caixa que sobrepõe o texto de dica ao campo interno
                val modifier = EmptyModifier.INSTANCE
                // This is a box measure policy with the content alignment. The hint and the inner
                // content below are both emitted inside the node it configures.
                val measurePolicy = BoxPolicies.measurePolicy(Alignments.contentAlignment, false)
                val keyHash = ComposeUtils.compositeKeyHash(composer)
                val localMap = composer.currentLocalMap()
                val materialized = ModifierMaterializer.materialize(composer, modifier)
                val factory = NodeSetters.create
                // The node is opened before its setters run. It is created while inserting and
                // reused otherwise, and it stays open until composer.end(true) after the inner
                // content.
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(factory)
                } else {
                    composer.useNode()
                }
                ComposeUtils.update(NodeSetters.setMeasurePolicy, composer, measurePolicy)
                ComposeUtils.update(NodeSetters.setLocalMap, composer, localMap)
                val setKeyHash = NodeSetters.setKeyHash
                // The key hash is written only for a new node or when the remembered value differs
                // from it, so an unchanged hash costs no update on recomposition.
                if (composer.inserting || composer.rememberedValue() != keyHash) {
                    KeyHashUpdater.update(keyHash, composer, keyHash, setKeyHash)
                }
                ComposeUtils.update(NodeSetters.setModifier, composer, materialized)
                // The hint sits in its own replace group, so it can appear or disappear between
                // recompositions without shifting the slots used by the inner content. The group
                // is closed by end(false) below.
                composer.startReplaceGroup(1470748675)
                // Here state must hold a String, or the cast throws. The hint is shown only for
                // length 0, so even a single space hides it.
                if ((state.getValue() as String).length == 0) {
                    UiHelpers.text(
                        "Nome ou número do canal",
                        null,
                        AppColors.muted,
                        Dimens.textSize(16),
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,

                        3078,
                        0,
                        131058,
                    )
                }
                // This closes the hint's replace group. It must come before inner runs so that the
                // inner content is not part of that group.
                composer.end(false)
                // Only the flag bits under mask 0xe are passed on. Example: flags 18 give 18 and
                // 0xe = 2.
                inner.invoke(composer, `$changed` and 0xe)
                // This closes the box node opened by startReusableNode. Because the inner content
                // was emitted before this end, it becomes a child of the box, drawn after the
                // hint.
                composer.end(true)
            }
            return Unit.INSTANCE
        }
        1 -> {
            val itemScope = p1 as LazyItemScope
            val `$changed` = (p3 as Number).toInt()
            val composer = p2 as Composer
            // This skips only when bit 0x10 is set and bit 0x01 is clear. Example: flags 16 skip
            // when the composer allows it, while 17 or 0 redraw.
            if ((`$changed` and 0x11) == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val daysLeft = ListaSite.diasRestantes()
                // The subtitle appears only when a day count exists and is at most 3. A count of
                // 3, 0 or any negative number shows it; 4 or a null count leaves the row without a
                // subtitle.
                val expiring = if (daysLeft != null && daysLeft <= 3) "vence em breve" else null
                val icon = RegexFinder.activationIcon()
                composer.startReplaceGroup(-1814848545)
                // The action is built once for this slot and read back on later recompositions, so
                // the row receives the same lambda instance each time.
                var action = composer.rememberedValue()
                if (action === empty) {
                    // This branch has no changed check, so the action keeps the state it was built
                    // with for as long as the slot holds it.
                    action = StateSetterAction(27, state)
                    composer.updateRememberedValue(action)
                }
                val onActivateCode = action as Lambda0
                // This closes the replace group before the row is drawn, so the row's own groups
                // are not nested inside it.
                composer.end(false)
                // The arguments are the title, subtitle, description, icon, a null slot, the click
                // action, then two flag integers. The expiry rows pass 16 as the last flag, where
                // the rows without a subtitle pass 18.
                SettingsScreensKt.showSettingItem(
                    "Ativar código",
                    expiring,
                    "Digite o código de 8 números comprado na sua loja · os dias restantes continuam valendo",
                    icon,
                    null,
                    onActivateCode,
                    composer,

                    196998,
                    16,
                )
            }
            return Unit.INSTANCE
        }
        2 -> {
            val itemScope = p1 as LazyItemScope
            val `$changed` = (p3 as Number).toInt()
            val composer = p2 as Composer
            if ((`$changed` and 0x11) == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // This uses the same expiry rule as the activation row: a count of 3 or less adds
                // the "vence em breve" subtitle.
                val daysLeft = ListaSite.diasRestantes()
                val expiring = if (daysLeft != null && daysLeft <= 3) "vence em breve" else null
                val icon = com.google.android.gms.internal.cast.n_2.E()
                composer.startReplaceGroup(-1814836193)
                // This remembers the renew action in its own replace group, under the same
                // once-per-slot rule as the row above.
                var action = composer.rememberedValue()
                if (action === empty) {
                    action = StateSetterAction(28, state)
                    composer.updateRememberedValue(action)
                }
                val onRenew = action as Lambda0
                composer.end(false)
                SettingsScreensKt.showSettingItem(
                    "Renovar lista · pacotes",
                    expiring,
                    "Renove pela TV com Pix · os dias restantes continuam valendo",
                    icon,
                    null,
                    onRenew,
                    composer,

                    196998,
                    16,
                )
            }
            return Unit.INSTANCE
        }
        3 -> {
            val composer = p2 as Composer
            val `$changed` = (p3 as Number).toInt()
            // This is the same skip test as the other rows: bit 0x10 set and bit 0x01 clear.
            if ((`$changed` and 0x11) == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // This is the same refresh icon as the guide row. Neither of these rows has a
                // subtitle.
                val icon = Dimens.refreshIcon()
                composer.startReplaceGroup(-1814776422)
                var action = composer.rememberedValue()
                if (action === empty) {
                    action = StateSetterAction(29, state)
                    composer.updateRememberedValue(action)
                }
                val onRefresh = action as Lambda0
                composer.end(false)
                SettingsScreensKt.showSettingItem(
                    "Atualizar conteúdo",
                    null,
                    "Recarrega canais, filmes e séries da sua conta",
                    icon,
                    null,
                    onRefresh,
                    composer,

                    196998,
                    18,
                )
            }
            return Unit.INSTANCE
        }
        4 -> {
            val composer = p2 as Composer
            val `$changed` = (p3 as Number).toInt()
            if ((`$changed` and 0x11) == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val icon = Dimens.refreshIcon()
                composer.startReplaceGroup(150401371)
                var action = composer.rememberedValue()
                if (action === empty) {
                    // From this row on, the actions are FlagSetterAction instances. Each is built
                    // with its own code and the shared state, and is remembered once per slot.
                    action = FlagSetterAction(0, state)
                    composer.updateRememberedValue(action)
                }
                val onRefreshGuide = action as Lambda0
                composer.end(false)
                SettingsScreensKt.showSettingItem(
                    "Atualizar guia de programação",
                    null,
                    "Baixa a programação novamente",
                    icon,
                    null,
                    onRefreshGuide,
                    composer,

                    196998,
                    18,
                )
            }
            return Unit.INSTANCE
        }
        5 -> {
            val composer = p2 as Composer
            val `$changed` = (p3 as Number).toInt()
            if ((`$changed` and 0x11) == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // This is the clock icon. The action below is remembered in its own replace group,
                // like the rows above.
                val icon = ResultUtils.clockIcon()
                composer.startReplaceGroup(150396824)
                var action = composer.rememberedValue()
                if (action === empty) {
                    action = FlagSetterAction(1, state)
                    composer.updateRememberedValue(action)
                }
                val onAdjustTime = action as Lambda0
                composer.end(false)
                SettingsScreensKt.showSettingItem(
                    "Acertar horário pelo programa atual",
                    null,
                    "Escolha o programa que está passando agora no último canal assistido e o aplicativo corrige o horário do guia automaticamente",
                    icon,
                    null,
                    onAdjustTime,
                    composer,

                    196998,
                    18,
                )
            }
            return Unit.INSTANCE
        }
        6 -> {
            val composer = p2 as Composer
            val `$changed` = (p3 as Number).toInt()
            if ((`$changed` and 0x11) == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // This is the kids icon. The action is again created only when the slot still
                // holds the empty sentinel.
                val icon = ResultUtils.kidsIcon()
                composer.startReplaceGroup(-387295035)
                var action = composer.rememberedValue()
                if (action === empty) {
                    action = FlagSetterAction(2, state)
                    composer.updateRememberedValue(action)
                }
                val onReviewKids = action as Lambda0
                composer.end(false)
                SettingsScreensKt.showSettingItem(
                    "Revisar área Kids",
                    null,
                    "Veja os títulos filtrados pelo Assistente Kids e libere ou bloqueie cada um",
                    icon,
                    null,
                    onReviewKids,
                    composer,

                    196998,
                    18,
                )
            }
            return Unit.INSTANCE
        }
        7 -> {
            val composer = p2 as Composer
            val `$changed` = (p3 as Number).toInt()
            if ((`$changed` and 0x11) == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // Ícone montado uma vez e guardado em cache
                var icon = Dimens.passwordIcon
                // The static field is checked first, so the path below runs only while
                // Dimens.passwordIcon is null.
                if (icon == null) {
                    // All four size arguments are 24, and every coordinate in the path below lies
                    // between 1 and 23.
                    val builder = VectorBuilder("Filled.Password", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val fillType = VectorDefaults.FILL_TYPE
                    val fill = SolidBrush(Color2.defaultFill)
                    // This draws four closed subpaths. The first is a bar from x 2 to 22 and y 17
                    // to 19. The next three are identical star shapes centred near x 4, 12 and 20,
                    // around y 10.
                    val path = PathBuilder(3)
                    path.moveTo(2.0f, 17.0f)
                    path.horizontalLineToRelative(20.0f)
                    path.verticalLineToRelative(2.0f)
                    path.horizontalLineTo(2.0f)
                    path.verticalLineTo(17.0f)
                    path.close()
                    path.moveTo(3.15f, 12.95f)
                    path.lineTo(4.0f, 11.47f)
                    path.lineToRelative(0.85f, 1.48f)
                    path.lineToRelative(1.3f, -0.75f)
                    path.lineTo(5.3f, 10.72f)
                    path.horizontalLineTo(7.0f)
                    path.verticalLineToRelative(-1.5f)
                    path.horizontalLineTo(5.3f)
                    path.lineToRelative(0.85f, -1.47f)
                    path.lineTo(4.85f, 7.0f)
                    path.lineTo(4.0f, 8.47f)
                    path.lineTo(3.15f, 7.0f)
                    path.lineToRelative(-1.3f, 0.75f)
                    path.lineTo(2.7f, 9.22f)
                    path.horizontalLineTo(1.0f)
                    path.verticalLineToRelative(1.5f)
                    path.horizontalLineToRelative(1.7f)
                    path.lineTo(1.85f, 12.2f)
                    path.lineTo(3.15f, 12.95f)
                    path.close()
                    path.moveTo(9.85f, 12.2f)
                    path.lineToRelative(1.3f, 0.75f)
                    path.lineTo(12.0f, 11.47f)
                    path.lineToRelative(0.85f, 1.48f)
                    path.lineToRelative(1.3f, -0.75f)
                    path.lineToRelative(-0.85f, -1.48f)
                    path.horizontalLineTo(15.0f)
                    path.verticalLineToRelative(-1.5f)
                    path.horizontalLineToRelative(-1.7f)
                    path.lineToRelative(0.85f, -1.47f)
                    path.lineTo(12.85f, 7.0f)
                    path.lineTo(12.0f, 8.47f)
                    path.lineTo(11.15f, 7.0f)
                    path.lineToRelative(-1.3f, 0.75f)
                    path.lineToRelative(0.85f, 1.47f)
                    path.horizontalLineTo(9.0f)
                    path.verticalLineToRelative(1.5f)
                    path.horizontalLineToRelative(1.7f)
                    path.lineTo(9.85f, 12.2f)
                    path.close()
                    path.moveTo(23.0f, 9.22f)
                    path.horizontalLineToRelative(-1.7f)
                    path.lineToRelative(0.85f, -1.47f)
                    path.lineTo(20.85f, 7.0f)
                    path.lineTo(20.0f, 8.47f)
                    path.lineTo(19.15f, 7.0f)
                    path.lineToRelative(-1.3f, 0.75f)
                    path.lineToRelative(0.85f, 1.47f)
                    path.horizontalLineTo(17.0f)
                    path.verticalLineToRelative(1.5f)
                    path.horizontalLineToRelative(1.7f)
                    path.lineToRelative(-0.85f, 1.48f)
                    path.lineToRelative(1.3f, 0.75f)
                    path.lineTo(20.0f, 11.47f)
                    path.lineToRelative(0.85f, 1.48f)
                    path.lineToRelative(1.3f, -0.75f)
                    path.lineToRelative(-0.85f, -1.48f)
                    path.horizontalLineTo(23.0f)
                    path.verticalLineTo(9.22f)
                    path.close()
                    // All four subpaths go into one path with a single solid fill brush.
                    VectorBuilder.addPath(builder, path.nodes, 0, fill)
                    icon = builder.build()
                    // The icon is stored here, so on the next composition the null check above
                    // finds it and the build is skipped.
                    Dimens.passwordIcon = icon
                }
                composer.startReplaceGroup(-387285436)
                var action = composer.rememberedValue()
                if (action === empty) {
                    action = FlagSetterAction(3, state)
                    composer.updateRememberedValue(action)
                }
                val onChangePin = action as Lambda0
                composer.end(false)
                SettingsScreensKt.showSettingItem(
                    "Alterar PIN",
                    null,
                    "Código de 4 dígitos do controle parental",
                    icon,
                    null,
                    onChangePin,
                    composer,

                    196998,
                    18,
                )
            }
            return Unit.INSTANCE
        }
        8 -> {
            val composer = p2 as Composer
            val `$changed` = (p3 as Number).toInt()
            if ((`$changed` and 0x11) == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // This is the close icon. This index draws a pill button instead of a settings
                // row.
                val icon = AppIcons.closeIcon()
                composer.startReplaceGroup(-1657884545)
                var action = composer.rememberedValue()
                if (action === empty) {
                    action = FlagSetterAction(9, state)
                    composer.updateRememberedValue(action)
                }
                val onClose = action as Lambda0
                composer.end(false)
                // The arguments are the label Fechar, the icon, true, 0L, null, false, the click
                // action, then flag values that differ from those of the settings rows.
                StreamingUiKt.pillButton(
                    "Fechar",
                    icon,
                    true,
                    0L,
                    null,
                    false,
                    onClose,
                    composer,

                    1573254,
                    56,
                )
            }
            return Unit.INSTANCE
        }
        9 -> {
            val composer = p2 as Composer
            val `$changed` = (p3 as Number).toInt()
            if ((`$changed` and 0x11) == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // This is the network icon. Its description lists the quality levels the test
                // reports.
                val icon = RegexFinder.networkIcon()
                composer.startReplaceGroup(-1201345442)
                var action = composer.rememberedValue()
                if (action === empty) {
                    action = FlagSetterAction(10, state)
                    composer.updateRememberedValue(action)
                }
                val onTestConnection = action as Lambda0
                composer.end(false)
                SettingsScreensKt.showSettingItem(
                    "Testar conexão com a internet",
                    null,
                    "Verifica cabo ou Wi-Fi, velocidade e estabilidade e indica a qualidade recomendada: 4K, Full HD, HD ou SD",
                    icon,
                    null,
                    onTestConnection,
                    composer,

                    196998,
                    18,
                )
            }
            return Unit.INSTANCE
        }
        else -> {
            val composer = p2 as Composer
            val `$changed` = (p3 as Number).toInt()
            if ((`$changed` and 0x11) == 16 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // Ícone montado uma vez e guardado em cache
                var icon = IconCache.recordVoiceOver
                // The build runs only while IconCache.recordVoiceOver is null. After that, the
                // cached icon is reused.
                if (icon == null) {
                    val builder = VectorBuilder("Filled.RecordVoiceOver", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val fillType = VectorDefaults.FILL_TYPE
                    val fillColor = Color2.defaultFill
                    val fill = SolidBrush(fillColor)
                    // The first subpath is built directly as a node list. It moves to (5, 9) and
                    // draws two half-circle arcs of radius 4 that together form a circle centred
                    // at (9, 9).
                    val nodes = ArrayList<Any>(32)
                    nodes.add(MoveTo(9.0f, 9.0f))
                    nodes.add(RelativeMoveTo(-4.0f, 0.0f))
                    nodes.add(RelativeArcTo(4.0f, 4.0f, 0.0f, true, true, 8.0f, 0.0f))
                    nodes.add(RelativeArcTo(4.0f, 4.0f, 0.0f, true, true, -8.0f, 0.0f))
                    VectorBuilder.addPath(builder, nodes, 0, fill)
                    val secondFill = SolidBrush(fillColor)
                    // This second path, filled with a separate brush of the same colour, starts at
                    // (9, 15). It draws a shape reaching down to y 21 between x 1 and 17, then two
                    // curved bands to the right of the circle.
                    val path = PathStarts.pathFrom(9.0f, 15.0f)
                    path.curveToRelative(-2.67f, 0.0f, -8.0f, 1.34f, -8.0f, 4.0f)
                    path.verticalLineToRelative(2.0f)
                    path.horizontalLineToRelative(16.0f)
                    path.verticalLineToRelative(-2.0f)
                    path.curveToRelative(0.0f, -2.66f, -5.33f, -4.0f, -8.0f, -4.0f)
                    path.close()
                    path.moveTo(16.76f, 5.36f)
                    path.lineToRelative(-1.68f, 1.69f)
                    path.curveToRelative(0.84f, 1.18f, 0.84f, 2.71f, 0.0f, 3.89f)
                    path.lineToRelative(1.68f, 1.69f)
                    path.curveToRelative(2.02f, -2.02f, 2.02f, -5.07f, 0.0f, -7.27f)
                    path.close()
                    path.moveTo(20.07f, 2.0f)
                    path.lineToRelative(-1.63f, 1.63f)
                    path.curveToRelative(2.77f, 3.02f, 2.77f, 7.56f, 0.0f, 10.74f)
                    path.lineTo(20.07f, 16.0f)
                    path.curveToRelative(3.9f, -3.89f, 3.91f, -9.95f, 0.0f, -14.0f)
                    path.close()
                    // The whole second path is added as one entry, so the icon holds two paths in
                    // total.
                    VectorBuilder.addPath(builder, path.nodes, 0, secondFill)
                    icon = builder.build()
                    IconCache.recordVoiceOver = icon
                }
                composer.startReplaceGroup(-1201337952)
                // Only this row also rebuilds its action when composer.changed(state) reports a
                // different state, so its action follows the current state and not just the first
                // one.
                val stateChanged = composer.changed(state)
                var action = composer.rememberedValue()
                if (stateChanged || action === empty) {
                    action = FlagSetterAction(11, state)
                    composer.updateRememberedValue(action)
                }
                val onVoiceCommands = action as Lambda0
                composer.end(false)
                // This row passes 390 as its first flag value, where the rows above pass 196998.
                SettingsScreensKt.showSettingItem(
                    "Comandos de voz e assistente IA",
                    null,
                    "Lista de comandos: canais, gravação, pausa, volume, busca de filmes e perguntas ao assistente",
                    icon,
                    null,
                    onVoiceCommands,
                    composer,

                    390,
                    18,
                )
            }
            return Unit.INSTANCE
        }
        }
    }
}
