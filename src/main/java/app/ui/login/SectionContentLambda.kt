/*
 * Holds two prebuilt composable lambdas that render the same buildFeatureList() list in
 * different forms. One draws compact pill chips for a FlowRow, and the other draws full-width
 * SectionRow entries for a dialog column. Both call sections() each time they compose, so they
 * follow whatever that list currently returns.
 */
package app.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

object SectionContentLambda {
    /**
     * The opt-in is needed because FlowRowScope belongs to the experimental layout API. This
     * lambda works only as FlowRow content, where each section becomes one chip that wraps to the
     * next line when the row is full.
     */
    @OptIn(ExperimentalLayoutApi::class)
    val flowRowContent: @Composable FlowRowScope.() -> Unit = {
        buildFeatureList().forEach { section ->
            Row(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.05f))
                    .border(1.dp, Color.White.copy(alpha = 0.08f), CircleShape)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative: with a null contentDescription, accessibility services
                // read only the label, and the tint carries the section's own colour.
                Icon(
                    imageVector = section.icon,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = section.color
                )

                Spacer(modifier = Modifier.width(5.dp))

                // maxLines = 1 keeps each chip one text line high even when a label is long.
                Text(
                    text = section.label,
                    color = AppColors.textMuted,
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1
                )

                // The badge goes after the label and appears only for sections flagged isNew.
                if (section.isNew) {
                    NewBadge()
                }
            }
        }
    }

    /**
     * The Column receiver lets this drop into a dialog body. The inner column caps its height at
     * 460 dp and scrolls once the list grows taller than that.
     */
    val dialogContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .heightIn(max = 460.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each row stretches to full width, and spacedBy puts 8 dp between rows.
            buildFeatureList().forEach { section ->
                FeatureItem(section, Modifier.fillMaxWidth())
            }
        }
    }
}
