/*
 * Builds lazy-list rows for the AI and live screens: refinement chips that send their text back to
 * AiState, section tabs bound to a LiveViewModel's selected index, and parental-control rows per
 * category. Each helper emits one item per element of its list and reads current state during
 * composition. Taps act through the shared view model, AiState or Parental rather than through
 * local state.
 */
package com.up10.iptv.actions

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.up10.iptv.data.Category
import com.up10.iptv.data.Parental
import com.up10.iptv.data.Section
import com.up10.iptv.data.TitleClean
import app.epg.LiveViewModel
import settings.SettingsRow
import theme.UpTen
import ui.pillButton

/**
 * Refinement chips suggested by the AI.
 *
 * @param context     Context handed to the AI state when a chip is tapped.
 * @param suggestions Refinement texts, one chip each.
 */
fun LazyListScope.refineChips(context: Context, suggestions: List<String>) {
    // Each chip sends its own text as the refinement, and all chips share the "ai-refine" test tag
    // so they can be found as a group.
    items(suggestions) { suggestion ->
        pillButton(
            suggestion,
            P5.a_2.C(),
            modifier = Modifier.testTag("ai-refine"),
            compact = true,
            onClick = { AiState.refine(context, suggestion) },
        )
    }
}

/**
 * Section tabs; the selected tab is highlighted and locked sections get a lock prefix.
 */
fun LazyListScope.sectionTabs(viewModel: LiveViewModel, sections: List<Section>) {
    // A tab counts as selected when its index equals the view model's selected index; reading
    // intValue here lets the tabs recompose when the selection moves.
    itemsIndexed(sections) { index, section ->
        val selected = index == viewModel.selectedSection.intValue
        // A locked section at index 2 shows as the lock emoji, a space and its cleaned category
        // name, and tapping it passes index 2 to selectSection.
        Text(
            (if (viewModel.isSectionLocked(index)) "🔒 " else "") + TitleClean.category(section.category.name),
            modifier = Modifier
                .clip(CircleShape)
                .background(if (selected) Color.c else Color.c.copy(alpha = 0.07f))
                .border(1.dp, if (selected) Color.f else Color.c.copy(alpha = 0.08f), CircleShape)
                .clickable { viewModel.selectSection(index) }
                .padding(horizontal = 14.dp, vertical = 7.dp),
            color = if (selected) UpTen.Text else UpTen.Muted,
            fontSize = 13.sp,
            fontWeight = if (selected) FontWeight.r else FontWeight.p,
            maxLines = 1,
        )
    }
}

/**
 * Parental control rows, one per category, showing whether it is locked.
 *
 * @param profileId  Id the parental locks are stored under.
 * @param categories Categories to list.
 */
fun LazyListScope.parentalCategoryItems(profileId: String, categories: List<Category>) {
    // The lock state is read from Parental for this profile and category each time the row
    // composes.
    items(categories) { category ->
        val locked = Parental.isLocked(profileId, category.id)
        // The row and the switch both call Parental.toggle with the same ids, so either one flips
        // the lock; the subtitle appears only for names that Parental.looksAdult flags.
        SettingsRow(
            category.name,
            subtitle = if (Parental.looksAdult(category.name)) "Classificada como conteúdo adulto" else null,
            icon = if (locked) a.a_2.G() else Icons.Filled.LockOpen,
            trailing = {
                Switch(checked = locked, onCheckedChange = { Parental.toggle(profileId, category.id) })
            },
            onClick = { Parental.toggle(profileId, category.id) },
        )
    }
}
