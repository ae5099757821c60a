/*
 * Acts as one function object whose kind picks its behavior: kinds 0 to 6 check the receiver's
 * type and run the stored action, and any other kind fills the receiver scope with the voice help
 * list. The secondary constructor fixes kind 7, so a caller passing only an action always gets the
 * list-building branch.
 */
package com.up10.iptv.actions

import A.j_2
import A.x
import G.b0_2
import Z.f_2
import app.ui.browse.DialogContentLambda
import app.ui3.ListIndexAction
import app.ui3.ListItemRenderer
import app.ui3.SetupLambdas
import app.voice.VoiceHelp

/**
 * Lambdas de tela: os tipos 0 a 6 são ações de teclado que só disparam o callback;
 * o tipo 7 monta o conteúdo da lista de ajuda de voz.
 */
class ScreenContentLambda(@JvmField val kind: Int, @JvmField val action: () -> Unit) : (Any?) -> Unit {

    constructor(action: () -> Unit) : this(7, action)

    override fun invoke(receiver: Any?) {
        when (kind) {
            0, 1, 2, 3, 4, 5, 6 -> {
                // KeyboardActions: o receptor é o escopo da ação
                receiver as b0_2
                action()
            }
            else -> {
                // LazyColumn: cabeçalho, comandos gerais e depois cada seção com seus comandos
                val scope = receiver as j_2
                x.o(scope, null, f_2(679893521, DialogContentLambda(action, 5), true), 3)
                x.o(scope, null, SetupLambdas.intro, 3)
                val commands = VoiceHelp.commands
                // The row count is the size of the general commands list, so an empty list adds no
                // rows; the same list goes to both the index action and the renderer.
                scope.F(commands.size, null, ListIndexAction(1, commands), f_2(-632812321, ListItemRenderer(0, commands), true))
                // Every section adds its header item first, then its own rows, so a section with
                // no commands still shows a header.
                for (section in VoiceHelp.sections) {
                    x.o(scope, null, f_2(1994086303, SectionHeaderLambda(section, 6), true), 3)
                    val sectionCommands = section.commands
                    scope.F(sectionCommands.size, null, ListIndexAction(0, sectionCommands), f_2(-632812321, ListItemRenderer(1, sectionCommands), true))
                }
            }
        }
    }
}
