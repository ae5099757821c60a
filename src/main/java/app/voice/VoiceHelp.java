/*
 * Builds fixed Portuguese help content for voice control: general usage tips, and groups of
 * example phrases, each with its effect and a command tag. All lists are created once at class
 * load, and the static initializer fills sections in a fixed order.
 */
package app.voice;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class VoiceHelp {

    public static final VoiceHelp INSTANCE = new VoiceHelp();
    /**
     * Four general tips: how to start voice input and wait for the beep, the hands-free phrase,
     * the three spoken languages, and that the remote's assistant button belongs to the TV.
     */
    public static final List examples = CollectionsKt.listOf(new String[]{"Aperte o 🎤 dentro do aplicativo (nas telas, na tarja do canal e no player) e espere \"Pode falar\" com o bipe",
            "Mãos livres: diga \"Ok Mega\" e o pedido (só em aparelhos com microfone embutido; ligue em Reprodução)",
            "Fala em português, inglês ou espanhol",
            "O botão do Google Assistente do controle é da TV: ele não abre a voz do aplicativo"});
    /**
     * Assigned only by the static initializer below, so its content and order are settled before
     * any code can read it.
     */
    public static final List sections;

    static {
        // Each ExampleEntry takes the spoken phrase, with alternatives joined by " · ", then a
        // description of the effect, then a tag such as "Channel" or "ChannelNumber". The name
        // example notes that several similar matches show a choice.
        List channels = CollectionsKt.listOf(new ExampleEntry[]{new ExampleEntry("\"TV Brasil\" · \"canal TV Câmara\" · \"abrir canal de notícias\"", "Abre o canal pelo nome (com vários parecidos, mostra as opções)", "Channel"), new ExampleEntry("\"canal 15\"", "Abre o canal pelo número", "ChannelNumber"), new ExampleEntry("\"próximo canal\"", "Canal seguinte", "NextChannel"), new ExampleEntry("\"canal anterior\"", "Volta para o canal anterior", "PrevChannel")});
        SectionData channelsSection = new SectionData("Canais", channels);
        List recording = CollectionsKt.listOf(new ExampleEntry[]{new ExampleEntry("\"gravar programa\" · \"gravar o jogo\"", "Abre a escolha do que gravar", "Record"), new ExampleEntry("\"parar gravação\"", "Pergunta se quer parar a gravação", "StopRecord")});
        // The section title limits these recording phrases to times when a live channel is open.
        SectionData recordingSection = new SectionData("Gravação (com um canal ao vivo aberto)", recording);
        // The backward and forward seek examples share the "Seek" tag, since both accept seconds
        // or minutes. The exit phrases "voltar" and "sair" share one entry.
        List player = CollectionsKt.listOf(new ExampleEntry[]{new ExampleEntry("\"pausar\"", "Pausa", "Pause"), new ExampleEntry("\"continuar\"", "Volta a tocar", "Resume"), new ExampleEntry("\"volta 30 segundos\"", "Retrocede (segundos ou minutos)", "Seek"), new ExampleEntry("\"avança 2 minutos\"", "Avança (segundos ou minutos)", "Seek"), new ExampleEntry("\"próximo episódio\"", "Pula para o próximo episódio", "NextEpisode"), new ExampleEntry("\"legenda\"", "Liga ou desliga a legenda", "Subtitles"), new ExampleEntry("\"voltar\" · \"sair\"", "Sai da tela", "Back")});
        SectionData playerSection = new SectionData("Player (canal, filme ou série)", player);
        // All four volume entries carry the "Volume" tag, whether the phrase raises, lowers, sets
        // an exact level or toggles mute.
        List volume = CollectionsKt.listOf(new ExampleEntry[]{new ExampleEntry("\"aumenta o volume\" · \"tá muito baixo\"", "Aumenta o volume", "Volume"), new ExampleEntry("\"abaixa o volume\" · \"tá muito alto\"", "Diminui o volume", "Volume"), new ExampleEntry("\"volume 30\" · \"volume no máximo\"", "Ajusta o volume no valor dito", "Volume"), new ExampleEntry("\"mudo\" · \"tira o mudo\"", "Tira e volta o som", "Volume")});
        SectionData volumeSection = new SectionData("Volume", volume);
        List screens = CollectionsKt.listOf(new ExampleEntry[]{new ExampleEntry("\"TV ao vivo\" · \"guia\" · \"favoritos\"", "Abre a TV ao Vivo, o guia ou os favoritos", "Open"), new ExampleEntry("\"filmes\" · \"séries\" · \"kids\"", "Abre Filmes, Séries ou a área Kids", "Open"), new ExampleEntry("\"jogos do dia\" · \"gravações\" · \"configurações\"", "Abre a tela pedida", "Open")});
        SectionData screensSection = new SectionData("Abrir telas", screens);
        List search = CollectionsKt.listOf(new ExampleEntry[]{new ExampleEntry("\"filme de ação\"", "Busca em Filmes", "Search"), new ExampleEntry("\"série de comédia\"", "Busca em Séries", "Search"), new ExampleEntry("\"documentário sobre o oceano\"", "Busca em tudo", "Search")});
        SectionData searchSection = new SectionData("Buscar filmes e séries", search);
        // Free-form questions carry the "Free" tag. The last entry, which opens the ask-the-AI
        // screen, uses "Open" like the screen shortcuts.
        List assistant = CollectionsKt.listOf(new ExampleEntry[]{new ExampleEntry("\"Onde passa o jogo de futebol hoje?\"", "A IA procura nos canais e no guia e abre o canal", "Free"), new ExampleEntry("\"Me recomenda um filme de ação\"", "Sugere filmes e séries do seu catálogo", "Free"), new ExampleEntry("\"Tem alguma série parecida com a que eu vi ontem?\"", "Procura parecidos no catálogo", "Free"), new ExampleEntry("\"Assistente\" · \"IA\"", "Abre a tela Pergunte à IA para digitar ou falar", "Open")});
        // The assistant section is built inline. The final order is channels, recording, player,
        // volume, screens, search, assistant.
        sections = CollectionsKt.listOf(new SectionData[]{channelsSection, recordingSection, playerSection, volumeSection, screensSection, searchSection, new SectionData("Assistente IA (perguntas livres)", assistant)});
    }
}
