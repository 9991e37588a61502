/*
 * Lays out one dream as a card, with its type emoji, title and content on the left and a delete
 * button on the right. Deletion is left entirely to onDeleteClick.
 */
package xin.banghua.base.ui.preview

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// A dream diary entry; DreamListItemContent calls it.
@Composable
internal fun DreamCard(dream: Dream, onDeleteClick: () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.padding(12.dp)) {
            // weight(1f) gives the text column all the width the icon button does not use, which
            // keeps the button at the right edge however long the text is.
            Column(modifier = Modifier.weight(1f)) {
                Text("${dream.type.emoji} ${dream.title}", color = Color(0xFF8C6D62))
                Text(dream.content, color = Color(0xFFB09B92))
            }
            IconButton(onClick = onDeleteClick) { Icon(Icons.Default.Delete, contentDescription = "删除") }
        }
    }
}
