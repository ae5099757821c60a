/*
 * Draws one row of the section list: an optional icon, the section name and, unless parentally
 * locked, its item count. Clicks run a SectionClickAction built from the index and the shared
 * state holders for the selected section, panel, channel index, list focus and focus index.
 * Choosing a row therefore updates state that the rest of the list reads. Selection styling
 * follows selectedSection, and the focused look also needs listFocus.
 */
package app.player2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.data.Parental
import com.up10.iptv.data.Section
import components.ListItemText
import kotlinx.coroutines.CoroutineScope
import theme.FavoriteStar
import theme.TextMuted
import theme.TextPrimary

@Composable
fun drawItem(
    index: Int,
    sections: List<Section>,
    channels: List<Any?>,
    currentIndex: Int,
    scope: CoroutineScope,
    listState: A.H_2,
    selectedSection: MutableIntState,
    panelState: MutableState<Boolean>,
    channelIndex: MutableIntState,
    listFocus: MutableState<Boolean>,
    focusIndex: MutableIntState
) {
    // sections[index] throws if the index is outside the list, so callers must pass a valid
    // position.
    val section = sections[index]
    // A lock applies only while parental control is active and this live category id is locked.
    val locked = Parental.active && Parental.isLocked("live", section.category.id)
    // The action is recreated only when index, channels, currentIndex, scope or listState change;
    // the state holders are passed in but are not keys.
    val onClick = remember(index, channels, currentIndex, scope, listState) {
        SectionClickAction(
            index,
            selectedSection,
            channels,
            panelState,
            scope,
            channelIndex,
            listFocus,
            currentIndex,
            focusIndex,
            listState
        )
    }
    Row(
        Modifier
            .fillMaxWidth()
            .height(SectionRowHeight)
            .padding(horizontal = 16.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The favourites section always shows the star, even if it is also locked, because the
        // lock icon is checked second.
        if (section.category.id == "fav") {
            Icon(p6.d_2.v(), null, Modifier.padding(end = 8.dp).size(14.dp), tint = FavoriteStar)
        } else if (locked) {
            Icon(a.a_2.G(), null, Modifier.padding(end = 8.dp).size(14.dp), tint = TextMuted)
        }
        // Selected rows use the primary colour and 15 sp text instead of muted 14 sp; the focused
        // flag also requires listFocus to be true.
        val selected = index == selectedSection.intValue
        ListItemText(
            section.category.name,
            if (selected) TextPrimary else TextMuted,
            if (selected) 15.sp else 14.sp,
            selected,
            selected && listFocus.value,
            Modifier.weight(1f)
        )
        // Locked sections hide their item count
        if (!locked) {
            Text(section.items.size.toString(), color = TextMuted, fontSize = 11.sp)
        }
    }
}
