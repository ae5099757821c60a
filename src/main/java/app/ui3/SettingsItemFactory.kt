/*
 * Renders one row of a Compose settings list, with the integer kind choosing which setting the row
 * shows. Each branch reads the current value from the shared store and builds its options, a
 * toggle flag or a text value. It passes these, with a title and subtitle, to one of
 * SettingsSetting's choice, text or toggle renderers. The change callback is a SettingsSetter or
 * SettingsUpdateAction built around the same store with its own numeric kind, and it is remembered
 * so one object is reused while the store stays the same. Option codes are strings, so numeric
 * store values are converted with toString before they are compared with the codes.
 */
package app.ui3

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.up10.iptv.data.SettingsStore

/**
 * Content of one item of the settings list; [kind] selects which setting is shown.
 */
class SettingsItemFactory(
    val store: SettingsStore,
    val kind: Int,
) {
    /**
     * Extension on LazyItemScope, so it can only be called from inside a lazy list item's content
     * block. Because kind is a val, a given instance always takes the same branch, and only the
     * values read from the store change between compositions.
     */
    @Composable
    fun LazyItemScope.renderItem() {
        // Kinds 0 through 28 each map to one setting. Any other value, including negatives or
        // numbers above 28, falls to the else branch and shows the audio language choice. Branches
        // 0 to 21 pass SettingsSetter callbacks and later branches pass SettingsUpdateAction
        // callbacks, each with its own kind number that differs from this class's kind.
        when (kind) {
            0 -> {
                // In each pair the first element is the code compared with the stored value and
                // passed to onChange, and the second is the label shown to the user.
                val epgSourceOptions = listOf(
                    "server_first" to "Conta primeiro (recomendado)",
                    "external_first" to "Guia externo primeiro",
                    "server" to "Só da conta",
                    "external" to "Só guia externo",
                )
                // A stored "auto" is shown as "server_first".
                val current = if (store.epgSource == "auto") "server_first" else store.epgSource
                // The remember call is keyed on store, so recompositions reuse one SettingsSetter
                // and a new one is built only when a different store is passed. The 9 is the
                // setter's own selector and differs from this branch's 0.
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 9)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Guia de programação",
                    subtitle = "Recomendado: usa a programação da sua conta e completa os canais que faltam com o guia externo",
                    options = epgSourceOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
            1 -> {
                // Built as "auto" first, then hours -6 to -1 and 1 to 6, then "0" last. Zero is
                // filtered out of the range so it does not appear twice, which gives 14 options.
                // The %+d format forces a sign, so -3 becomes code "-3" with label "-3 h" and 2
                // becomes code "2" with label "+2 h".
                val epgExtOffsetOptions = listOf<Pair<String, String>>(
                    "auto" to "Automático",
                ) + (-6..6).filter { it != 0 }.map { h -> h.toString() to "%+d h".format(h) } +
                    listOf("0" to "Sem ajuste")
                // The stored string is matched against the codes unchanged, with no remapping like
                // branch 0's "auto" case. A stored "5" selects "+5 h".
                val currentCode = store.epgExtOffset
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 10)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Ajuste de horário do guia externo",
                    subtitle = "Automático: corrige comparando com a programação da conta. Use um valor fixo só se o horário continuar errado",
                    options = epgExtOffsetOptions,
                    selectedCode = currentCode,
                    onChange = onChange,
                )
            }
            2 -> {
                // Free-text setting: the stored address is shown as the field's value, and edits
                // go to the setter with kind 11.
                val epgExtUrlText = store.epgExtraUrl
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 11)
                }
                SettingsSetting.showTextSetting(
                    title = "Endereço extra do guia (opcional)",
                    subtitle = "Outra fonte XMLTV (.xml ou .xml.gz) para completar os canais sem programação. Em branco: fontes padrão",
                    value = epgExtUrlText,
                    placeholder = "https://…/guia.xml.gz",
                    onChange = onChange,
                )
            }
            3 -> {
                // Same pattern as the guide address above, but without a placeholder argument.
                val gamesUrlText = store.gamesUrl
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 12)
                }
                SettingsSetting.showTextSetting(
                    title = "Agenda de jogos personalizada (opcional)",
                    subtitle = "Endereço de um arquivo JSON com a agenda de jogos. Em branco: automático",
                    value = gamesUrlText,
                    onChange = onChange,
                )
            }
            4 -> {
                // Toggle rows pass the stored boolean as checked. The flag is read each time this
                // branch composes.
                val groupChannelsFlag = store.groupChannels
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 8)
                }
                SettingsSetting.showToggleSetting(
                    title = "Agrupar canais com o mesmo nome",
                    subtitle = "Versões SD, HD, Full HD e alternativas do mesmo canal aparecem como um só, com a qualidade para escolher (► na barra de informações). Desligado: todos os canais separados",
                    checked = groupChannelsFlag,
                    onChange = onChange,
                )
            }
            5 -> {
                // Toggle whose callback uses setter kind 13.
                val previewSoundFlag = store.previewSound
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 13)
                }
                SettingsSetting.showToggleSetting(
                    title = "Som na prévia do canal",
                    subtitle = "Reproduz o áudio da prévia na tela da TV ao vivo",
                    checked = previewSoundFlag,
                    onChange = onChange,
                )
            }
            6 -> {
                // Toggle whose callback uses setter kind 14. The next branch sets how many minutes
                // this feature keeps.
                val pauseTvFlag = store.pauseTv
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 14)
                }
                SettingsSetting.showToggleSetting(
                    title = "Pausar a TV ao vivo",
                    subtitle = "Armazena temporariamente os últimos minutos do canal para pausar, voltar e avançar 10 s (teclas ⏯ ⏪ ⏩ do controle ou OK na barra de informações). No celular, usa dados apenas do canal aberto",
                    checked = pauseTvFlag,
                    onChange = onChange,
                )
            }
            7 -> {
                // Codes are the minute counts as strings, so 10 becomes code "10" with label "10
                // minutos".
                val pauseMinOptions = listOf(5, 10, 20).map { it.toString() to "$it minutos" }
                // The stored Int is turned into a String so it can match a code. A stored number
                // other than 5, 10 or 20 matches none of the three codes.
                val current = store.pauseTvMin.toString()
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 15)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Tempo guardado para pausar",
                    subtitle = "Quanto é possível voltar. Espaço usado com 20 min: SD ~0,25 GB · HD ~0,6 GB · Full HD ~1,2 GB (aparelhos com pouco espaço guardam menos)",
                    options = pauseMinOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
            8 -> {
                // Zero is listed last and gets the label about waiting for Voltar instead of "0
                // segundos". Every other value n gets "n segundos", so 8 becomes code "8" with
                // label "8 segundos".
                val infoBarSecondsOptions = listOf(3, 5, 6, 8, 10, 15, 0).map {
                    it.toString() to if (it == 0) "Até apertar Voltar" else "$it segundos"
                }
                // The Int is converted to a String to match the codes built above. A stored 15
                // selects "15 segundos".
                val current = store.infoBarSeconds.toString()
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 16)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Tempo da barra de informações",
                    subtitle = "Por quanto tempo a barra com o programa atual fica na tela ao trocar de canal",
                    options = infoBarSecondsOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
            9 -> {
                // Toggle whose callback uses setter kind 17.
                val backPrevChannelFlag = store.backPrevChannel
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 17)
                }
                SettingsSetting.showToggleSetting(
                    title = "Voltar para o canal anterior",
                    subtitle = "Ao apertar VOLTAR no canal, o aplicativo oferece o canal anterior; apertar de novo sai. Também funciona com a tecla 0 ou o botão de canal anterior do controle",
                    checked = backPrevChannelFlag,
                    onChange = onChange,
                )
            }
            10 -> {
                // Each Int alpha is paired with a label, then the pair is destructured and the Int
                // turned into a String code, so 140 becomes "140" labelled "Sólida". The list runs
                // from the highest alpha to the lowest.
                val infoBarOpacityOptions = listOf(
                    140 to "Sólida",
                    115 to "Mais escura",
                    100 to "Normal",
                    80 to "Pouco transparente",
                    60 to "Transparente",
                    40 to "Bem transparente",
                ).map { (alpha, label) -> alpha.toString() to label }
                // A stored 100 becomes "100" and selects "Normal". A value not in the six alphas
                // matches no code.
                val current = store.infoBarOpacity.toString()
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 18)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Opacidade da barra de informações",
                    subtitle = "Mais transparente mostra mais do vídeo; sólida facilita a leitura",
                    options = infoBarOpacityOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
            11 -> {
                // Thirteen options from -6 to 6 in numeric order, with 0 in the middle labelled
                // "Sem ajuste" instead of "+0 h". For example, -1 becomes "-1 h" and 4 becomes "+4
                // h". Unlike branch 1, there is no "auto" code and zero is not moved to the end.
                val offsetOptions = (-6..6).map { h ->
                    h.toString() to (if (h == 0) "Sem ajuste" else "%+d h".format(h))
                }
                // The Int is converted to a String code, so a stored -2 selects "-2 h".
                val current = store.epgOffsetHours.toString()
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 19)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Ajuste de horário do guia",
                    subtitle = "Use se a programação aparecer adiantada ou atrasada",
                    options = offsetOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
            12 -> {
                // Toggle whose callback uses setter kind 20.
                val hideAdultFlag = store.hideAdult
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 20)
                }
                SettingsSetting.showToggleSetting(
                    title = "Ocultar conteúdo adulto",
                    subtitle = "Remove esses canais de Todos, Favoritos, destaques e busca da TV ao vivo (ficam só na categoria própria, protegida por PIN se o controle parental estiver ativo)",
                    checked = hideAdultFlag,
                    onChange = onChange,
                )
            }
            13 -> {
                // Toggle whose callback uses setter kind 21.
                val kidsLockFlag = store.kidsLock
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 21)
                }
                SettingsSetting.showToggleSetting(
                    title = "Proteger saída da área Kids",
                    subtitle = "Pede o PIN para sair da área Kids",
                    checked = kidsLockFlag,
                    onChange = onChange,
                )
            }
            14 -> {
                // Toggle whose callback uses setter kind 22.
                val hideLockedFlag = store.hideLocked
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 22)
                }
                SettingsSetting.showToggleSetting(
                    title = "Ocultar categorias bloqueadas",
                    subtitle = "Não exibe as categorias bloqueadas (em vez de mostrar com cadeado)",
                    checked = hideLockedFlag,
                    onChange = onChange,
                )
            }
            15 -> {
                // The first pair carries the label for turning subtitles off. The other three
                // codes are two-letter language codes.
                val subtitleLangOptions = listOf(
                    "" to "Desligadas",
                    "pt" to "Português",
                    "en" to "Inglês",
                    "es" to "Espanhol",
                )
                // The stored value is passed as the selected code with no conversion or remapping.
                val current = store.subtitleLang
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 23)
                }
                // A null subtitle is passed here, so this row has only a title. The same holds for
                // the subtitle color and position rows.
                SettingsSetting.showChoiceSetting(
                    title = "Legendas",
                    subtitle = null,
                    options = subtitleLangOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
            16 -> {
                // The single-letter codes p, m and g are what the store holds, and the labels are
                // only for display.
                val ccSizeOptions = listOf("p" to "Pequena", "m" to "Média", "g" to "Grande")
                val current = store.ccSize
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 24)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Tamanho da legenda",
                    subtitle = "Legendas CC dos canais ao vivo e legendas de filmes",
                    options = ccSizeOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
            17 -> {
                // The codes are the Portuguese color words in lowercase, and the labels are the
                // capitalized forms.
                val ccColorOptions = listOf("branca" to "Branca", "amarela" to "Amarela")
                val current = store.ccColor
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 25)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Cor da legenda",
                    subtitle = null,
                    options = ccColorOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
            18 -> {
                // Toggle whose callback uses setter kind 26. When it is off, the subtitle says the
                // text gets an outline instead of the dark band.
                val ccBoxFlag = store.ccBox
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 26)
                }
                SettingsSetting.showToggleSetting(
                    title = "Fundo escuro atrás da legenda",
                    subtitle = "Desligado: texto com contorno, sem a faixa escura",
                    checked = ccBoxFlag,
                    onChange = onChange,
                )
            }
            19 -> {
                // Two position codes. "baixo" is listed first.
                val ccPosOptions = listOf("baixo" to "Embaixo", "cima" to "Em cima")
                val current = store.ccPos
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 27)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Posição da legenda",
                    subtitle = null,
                    options = ccPosOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
            20 -> {
                // Three codes: "voice" limits spoken answers to questions asked by voice, "on"
                // means always and "off" means never.
                val aiSpeakOptions = listOf(
                    "voice" to "Só quando perguntei por voz",
                    "on" to "Sempre",
                    "off" to "Nunca",
                )
                val current = store.aiSpeak
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 28)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Respostas faladas do assistente IA",
                    subtitle = "A resposta é lida pela voz do próprio aparelho",
                    options = aiSpeakOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
            21 -> {
                // The codes are vertical resolutions as strings, plus "auto". The choice between
                // 480 and 720 for "auto" is described only in the subtitle, not made here.
                val trailerQualityOptions = listOf(
                    "auto" to "Automática",
                    "480" to "Leve (480p)",
                    "720" to "Normal (720p)",
                    "1080" to "Alta (1080p)",
                )
                val current = store.trailerQuality
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsSetter(store = store, kind = 29)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Qualidade do trailer",
                    subtitle = "Limita a qualidade dos trailers para evitar travamentos. Automática: 480p em aparelhos mais simples e 720p nos demais",
                    options = trailerQualityOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
            22 -> {
                // From this branch on, the callback is a SettingsUpdateAction whose kind runs from
                // 0 to 7 in branch order. It is remembered on store like the setters above, and
                // the current value is read directly in the showChoiceSetting call.
                val trailerModeOptions = listOf(
                    "app" to "Dentro do app",
                    "youtube" to "App do YouTube",
                )
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsUpdateAction(store = store, kind = 0)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Onde tocar os trailers",
                    subtitle = "Padrão: dentro do aplicativo. O app do YouTube é opcional (se estiver instalado)",
                    options = trailerModeOptions,
                    selectedCode = store.trailerMode,
                    onChange = onChange,
                )
            }
            23 -> {
                // The codes are the Portuguese mode words written without accents, such as
                // "forcado" and "padrao".
                val playerModeOptions = listOf(
                    "estendido" to "Estendido (recomendado)",
                    "forcado" to "Estendido forçado",
                    "padrao" to "Padrão do aparelho",
                )
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsUpdateAction(store = store, kind = 1)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Player",
                    subtitle = "Estendido: suporta mais formatos de áudio (AC3, E-AC3, DTS, TrueHD) em qualquer aparelho. Use \"Estendido forçado\" se algum vídeo ficar sem som",
                    options = playerModeOptions,
                    selectedCode = store.playerMode,
                    onChange = onChange,
                )
            }
            24 -> {
                // Three codes for choosing among quality variants: "auto", "best" and "light".
                // Callback kind 2.
                val qualityModeOptions = listOf(
                    "auto" to "Automática (recomendado)",
                    "best" to "Sempre a melhor",
                    "light" to "Sempre a mais leve",
                )
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsUpdateAction(store = store, kind = 2)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Qualidade do canal",
                    subtitle = "Para canais com várias qualidades (SD, HD, Full HD, 4K). Automática: escolhe conforme a sua internet e reduz a qualidade se a reprodução começar a travar",
                    options = qualityModeOptions,
                    selectedCode = store.qualityMode,
                    onChange = onChange,
                )
            }
            25 -> {
                // Three codes for casting: "auto", "phone" and "direct". Callback kind 3.
                val castModeOptions = listOf(
                    "auto" to "Automático (recomendado)",
                    "phone" to "Sempre pelo celular",
                    "direct" to "Sempre direto",
                )
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsUpdateAction(store = store, kind = 3)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Transmitir para a TV",
                    subtitle = "Automático: filmes e séries são enviados pelo celular (mais estável); canais vão direto para a TV e, se a conexão cair, passam pelo celular. Pelo celular: mantenha o aplicativo aberto",
                    options = castModeOptions,
                    selectedCode = store.castMode,
                    onChange = onChange,
                )
            }
            26 -> {
                // Three codes for live streams: "auto", "m3u8" and "ts". Callback kind 4.
                val liveFormatOptions = listOf(
                    "auto" to "Automático (mais rápido)",
                    "m3u8" to "HLS (.m3u8)",
                    "ts" to "MPEG-TS (.ts)",
                )
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsUpdateAction(store = store, kind = 4)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Formato do stream ao vivo",
                    subtitle = "Automático: usa MPEG-TS (abre mais rápido) e muda para HLS quando necessário",
                    options = liveFormatOptions,
                    selectedCode = store.liveFormat,
                    onChange = onChange,
                )
            }
            27 -> {
                // The buffer size codes are Portuguese words: baixo, normal and alto.
                val bufferOptions = listOf(
                    "baixo" to "Baixo",
                    "normal" to "Normal",
                    "alto" to "Alto",
                )
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsUpdateAction(store = store, kind = 5)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Tamanho do buffer dos canais",
                    subtitle = "Buffer maior reduz travamentos, mas a troca de canal fica mais lenta. Filmes e séries usam buffer próprio de até 4 minutos",
                    options = bufferOptions,
                    selectedCode = store.buffer,
                    onChange = onChange,
                )
            }
            28 -> {
                // The resize codes are "fit", "fill" and "zoom". Callback kind 6.
                val resizeOptions = listOf(
                    "fit" to "Ajustar",
                    "fill" to "Esticar",
                    "zoom" to "Zoom (preencher)",
                )
                val onChange = androidx.compose.runtime.remember(store) {
                    SettingsUpdateAction(store = store, kind = 6)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Proporção da tela",
                    subtitle = null,
                    options = resizeOptions,
                    selectedCode = store.resize,
                    onChange = onChange,
                )
            }
            else -> {
                // Default branch, reached for every kind not matched above. The three language
                // codes come first and the pair labelled "Original" is last, the reverse of the
                // subtitle list, where the off option comes first.
                val audioLangOptions = listOf(
                    "pt" to "Português",
                    "en" to "Inglês",
                    "es" to "Espanhol",
                    "" to "Original",
                )
                // The stored value is used as the selected code unchanged.
                val current = store.audioLang
                val onChange = androidx.compose.runtime.remember(store) {
                    // The last SettingsUpdateAction kind, 7, belongs to this default branch. It is
                    // still remembered on store alone.
                    SettingsUpdateAction(store = store, kind = 7)
                }
                SettingsSetting.showChoiceSetting(
                    title = "Idioma do áudio preferido",
                    subtitle = "Usado quando o vídeo tem mais de uma faixa de áudio",
                    options = audioLangOptions,
                    selectedCode = current,
                    onChange = onChange,
                )
            }
        }
    }
}
