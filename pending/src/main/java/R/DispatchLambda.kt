/*
 * Callback factories: a cancellation handler that gives back an awaiter's slot in SuspendingGate's
 * ticket, a step storing a requester by card id, a code-entry key handler and focus listeners that
 * record the focused item per section.
 */
package R

import com.up10.iptv.data.LiveStream
import com.up10.iptv.data.PlatformItem
import kotlin.jvm.internal.Ref
import pairing.appendKeyChar
import app.ui2.CardFocusTracker
import app.ui2.CardInfo

/**
 * Cancellation handler for a pending awaiter: clears it and gives back its slot in the
 * counter, but only while the counter still carries the version it was registered under.
 */
internal fun DispatchLambda(awaiter: d_2, gate: SuspendingGate, version: Ref.IntRef): (Throwable?) -> Unit = {
    awaiter.a = null
    awaiter.b = null
    val counter = gate.ticket
    val expected = version.element
    var current: Int
    do {
        // Bits 27..30 hold the version: registered under version 3 with the counter at (3 shl
        // 27)+2, the count drops to +1; after a drain moved the version to 4, the value is written
        // back unchanged.
        current = counter.get()
    } while (!counter.compareAndSet(current, if (((current ushr 27) and 0xf) == expected) current - 1 else current))
}

/** Registers [requester] under the card's id. */
internal fun RegisterRequesterLambda(requesters: MutableMap<String, i0.o_2>, card: CardInfo,
                                     requester: i0.o_2): N_2.() -> Any = {
    requesters[card.id] = requester
    a0.f_2(requesters, card, requester, 1)
}

/** Typed code entry: appends allowed characters on key-down, the two delete keys drop the last one. */
internal fun CodeKeyLambda(code: i0_2<String>, status: i0_2<String>, requester: i0.o_2): (u0.b_2) -> Boolean = { keyEvent ->
    val event = keyEvent.a
    if (!o.a_2.n(u0.c_2.A(event), 2)) {
        // Only type-2 events are considered; all others are reported unhandled.
        false
    } else {
        // Lowercase input is folded to uppercase so it can match the allowed set.
        val upper = Character.toUpperCase(event.unicodeChar.toChar())
        val isDelete = u0.a_2.a(h6.v_2.e(event.keyCode), u0.a_2.v)
                || u0.a_2.a(h6.v_2.e(event.keyCode), u0.a_2.w)
        var handled = true
        if (!isDelete) {
            // The set omits I, O, 0 and 1, so those return unhandled.
            if (upper in "ABCDEFGHJKLMNPQRSTUVWXYZ23456789") {
                appendKeyChar(upper, code, status, requester)
            } else {
                handled = false
            }
        } else {
            // On an empty code dropLast leaves it empty, and the delete is still reported handled.
            code.value = code.value.dropLast(1)
        }
        handled
    }
}

/** Remembers the focused stream for its section. */
internal fun StreamFocusLambda(card: CardFocusTracker?, sectionId: String, stream: LiveStream): (i0.r_2) -> Unit = { focusState ->
    if ((focusState as i0.s_2).a()) {
        // The stream id is stored as a string, matching the String keys of the other focus lambda.
        card?.setFocus(sectionId, stream.streamId.toString())
    }
}

/** Remembers the focused platform item for its section. */
internal fun PlatformFocusLambda(card: CardFocusTracker?, sectionId: String, item: PlatformItem): (i0.r_2) -> Unit = { focusState ->
    if ((focusState as i0.s_2).a()) {
        card?.setFocus(sectionId, item.key)
    }
}
