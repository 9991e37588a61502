package xin.banghua.jd_moderation.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import xin.banghua.jd_moderation.model.ReportReason

/**
 * 举报底部弹窗：选择理由、填写描述、附图片，提交时先上传图片再回调 [onSubmit]。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportSheet(
    targetName: String,
    onSubmit: (reason: String, description: String?, images: List<String>?) -> Unit,
    onDismiss: () -> Unit,
    isSubmitting: Boolean,
    submitResult: Boolean?,
    errorMessage: String?
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val reasons = remember { ReportReason.entries.toList() }
    val selectedReason = remember { mutableStateOf<ReportReason?>(null) }
    val description = remember { mutableStateOf("") }
    val selectedImageUris = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val isUploading = remember { mutableStateOf(false) }
    val uploadProgress = remember { mutableStateOf("") }
    val pickImages = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        selectedImageUris.value = selectedImageUris.value + uris
    }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("举报$targetName", fontSize = 18.sp, fontWeight = FontWeight.Bold)
            if (submitResult == true) {
                Text("举报已提交，我们会尽快处理", color = MaterialTheme.colorScheme.primary)
                TextButton(onClick = onDismiss) { Text("完成") }
                return@Column
            }
            LazyColumn(
                modifier = Modifier.heightIn(max = 300.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                items(
                    count = reasons.size,
                    key = ReportSheetKey({ it.value }, reasons),
                    contentType = ReportSheetContentType({ "reason" }, reasons)
                ) { index ->
                    ReportSheetItem(index, reasons, isSubmitting, selectedReason)
                }
            }
            OutlinedTextField(
                value = description.value,
                onValueChange = { description.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("补充描述（选填）") },
                enabled = !isSubmitting
            )
            TextButton(onClick = { pickImages.launch("image/*") }, enabled = !isSubmitting && !isUploading.value) {
                Text(if (selectedImageUris.value.isEmpty()) "添加图片" else "已选 ${selectedImageUris.value.size} 张图片")
            }
            if (isUploading.value) Text(uploadProgress.value, fontSize = 13.sp)
            Button(
                onClick = {
                    val reason = selectedReason.value ?: return@Button
                    scope.launch {
                        submitReport(context, reason, selectedImageUris, description, isUploading, uploadProgress, onSubmit)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = selectedReason.value != null && !isSubmitting && !isUploading.value,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
            ) {
                SubmitButtonContent(isSubmitting, isUploading)
            }
            if (errorMessage != null) ErrorText(errorMessage)
        }
    }
}
