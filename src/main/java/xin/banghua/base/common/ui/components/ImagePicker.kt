/*
 * Composable helpers that register Activity Result launchers for picking one image, picking
 * several images, or taking a photo. Each wraps its launcher's launch call in a result object the
 * caller invokes later. Picked or captured URIs reach the caller only through the onResult
 * callback.
 */
package xin.banghua.base.common.ui.components

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * 图片选择器（单张）
 */
@Composable
fun rememberImagePicker(
    onResult: (Uri) -> Unit
): ImagePickerResult {
    // GetContent returns null when the user cancels, so onResult runs only when an item was
    // actually chosen.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let(onResult)
    }
    
    // Without keys, this wrapper is built once and kept across recompositions.
    return remember {
        ImagePickerResult(
            launch = { mimeType ->
                launcher.launch(mimeType)
            }
        )
    }
}

/**
 * 多图片选择器
 */
@Composable
fun rememberMultiImagePicker(
    onResult: (List<Uri>) -> Unit,
    maxItems: Int = 9
): MultiImagePickerResult {
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        if (uris.isNotEmpty()) {
            // Extra selections are dropped. For example, 12 picked URIs with maxItems 9 pass only
            // the first 9 to onResult.
            onResult(uris.take(maxItems))
        }
    }
    
    return remember {
        MultiImagePickerResult(
            launch = { _ ->
                launcher.launch("image/*")
            }
        )
    }
}

/**
 * 相机拍照
 */
@Composable
fun rememberCameraPicker(
    uri: Uri?,
    onResult: (Uri) -> Unit
): CameraPickerResult {
    // TakePicture writes into the given uri and reports only a Boolean. That is why the same uri
    // is passed back on success.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { success ->
        if (success && uri != null) {
            onResult(uri)
        }
    }
    
    // Keyed on uri, so a new target URI rebuilds the wrapper. A null uri makes launch do nothing.
    return remember(uri) {
        CameraPickerResult(
            launch = {
                uri?.let { launcher.launch(it) }
            }
        )
    }
}
