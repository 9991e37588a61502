/*
 * Draws the chat input bar as one of two rows, picked by isVoiceMode on each composition. The
 * class holds no state of its own: every value is a constructor val and every user action goes out
 * through a callback lambda. Because those vals are fixed at construction, showing new state means
 * building a new instance and calling Content again. The voice row puts a recording control
 * between an attachment button and a mode toggle. The text row holds attachment, sticker, a
 * multi-line field, a mode toggle and a send button. The send button's enablement, tint and scale
 * all follow whether the text has non-whitespace content.
 */
package xin.banghua.jd_chat.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.KeyboardVoice
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Captures the two input-bar branches (voice-mode row vs normal row) plus the
 * send-button scale animation as a callable composable.
 */
internal class InputBarContent(
    private val isVoiceMode: Boolean,
    private val onAttachmentClick: () -> Unit,
    private val isEnabled: Boolean,
    private val isRecording: Boolean,
    private val recordDurationSec: Float,
    private val recordAmplitude: Float,
    private val isRecordCanceling: Boolean,
    private val onRecordStart: () -> Unit,
    private val onRecordCancelChanged: (Boolean) -> Unit,
    private val onRecordFinish: () -> Unit,
    private val onRecordCancel: () -> Unit,
    private val onToggleVoiceMode: () -> Unit,
    private val onStickerClick: () -> Unit,
    private val text: String,
    private val onTextChange: (String) -> Unit,
    private val onSendClick: () -> Unit,
) {
    @Composable
    fun Content() {
        if (isVoiceMode) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // When isEnabled is false the button ignores clicks and its tint drops to gray, so
                // the look matches the clickable state.
                IconButton(onClick = onAttachmentClick, enabled = isEnabled) {
                    Icon(
                        Icons.Default.Add,
                        contentDescription = "添加",
                        tint = if (isEnabled) JDRed else Color.Gray,
                    )
                }
                // weight(1f) gives the recorder all the width the two icon buttons leave.
                // Recording state and the four callbacks pass through unchanged, so the caller
                // owns the whole start/cancel/finish cycle.
                VoiceRecordButton(
                    modifier = Modifier.weight(1f),
                    isEnabled = isEnabled,
                    isRecording = isRecording,
                    recordDurationSec = recordDurationSec,
                    recordAmplitude = recordAmplitude,
                    isCanceling = isRecordCanceling,
                    onRecordStart = onRecordStart,
                    onCancelChanged = onRecordCancelChanged,
                    onRecordFinish = onRecordFinish,
                    onRecordCancel = onRecordCancel,
                )
                // This button has no enabled argument, so it stays clickable even when isEnabled
                // is false, and the user can always switch modes.
                IconButton(onClick = onToggleVoiceMode) {
                    Icon(
                        Icons.Default.Mic,
                        contentDescription = "切换语音",
                        tint = Color(0xFF1A1A1A),
                    )
                }
            }
        } else {
            // Padding and spacing are tighter than in the voice row because this row fits five
            // items, four of them fixed at 30dp.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(
                    onClick = onAttachmentClick,
                    modifier = Modifier.size(30.dp),
                    enabled = isEnabled,
                ) {
                    Icon(
                        Icons.Default.Add,
                        contentDescription = "添加",
                        tint = if (isEnabled) JDRed else Color.Gray,
                    )
                }
                IconButton(
                    onClick = onStickerClick,
                    modifier = Modifier.size(30.dp),
                    enabled = isEnabled,
                ) {
                    Icon(
                        Icons.Default.Face,
                        contentDescription = "表情",
                        tint = if (isEnabled) Color(0xFF1A1A1A) else Color.Gray,
                    )
                }
                // The field is controlled: it shows `text` and only reports edits through
                // onTextChange. If the caller does not store the new value and rebuild with it,
                // typing has no visible effect. It grows to 4 lines and then scrolls. Transparent
                // indicator colors remove the underline.
                TextField(
                    value = text,
                    onValueChange = onTextChange,
                    modifier = Modifier.weight(1f),
                    enabled = isEnabled,
                    textStyle = MaterialTheme.typography.bodyMedium,
                    placeholder = { Text("输入消息...") },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color.White,
                        disabledContainerColor = Color.White.copy(alpha = 0.5f),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        disabledIndicatorColor = Color.Transparent,
                    ),
                    shape = RoundedCornerShape(20.dp),
                    singleLine = false,
                    maxLines = 4,
                )
                // Like the voice-row toggle, this button is always enabled.
                IconButton(
                    onClick = onToggleVoiceMode,
                    modifier = Modifier.size(30.dp),
                ) {
                    Icon(
                        Icons.Default.KeyboardVoice,
                        contentDescription = "切换语音",
                        tint = Color(0xFF1A1A1A),
                    )
                }
                // The scale springs toward 1.12 when sending is possible and toward 1 otherwise. A
                // damping ratio of 0.5 makes it overshoot and settle, which gives a bounce. For
                // example, typing "a" into an empty field moves the target from 1 to 1.12, while "
                // " keeps it at 1 because isNotBlank ignores whitespace.
                val sendScale by animateFloatAsState(
                    targetValue = if (isEnabled && text.isNotBlank()) 1.12f else 1f,
                    animationSpec = spring(dampingRatio = 0.5f, stiffness = 1500f),
                    label = "sendScale",
                )
                // The same isEnabled && text.isNotBlank() test drives enabled here, the target
                // scale above and the tint below; change all three together or they will disagree.
                IconButton(
                    onClick = onSendClick,
                    modifier = Modifier.size(30.dp).scale(sendScale),
                    enabled = isEnabled && text.isNotBlank(),
                ) {
                    Icon(
                        Icons.Default.Send,
                        contentDescription = "发送",
                        tint = if (isEnabled && text.isNotBlank()) JDRed else Color.Gray,
                    )
                }
            }
        }
    }
}
