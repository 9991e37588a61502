/*
 * Copies each emitted upload progress state into the view model's _uploadProgress, replacing the
 * previous value.
 */
package xin.banghua.jd_chat.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import xin.banghua.jd_chat.network.UploadProgressState

internal class UploadProgressCollector(private val viewModel: ChatViewModel) : FlowCollector<UploadProgressState> {
    override suspend fun emit(value: UploadProgressState) { viewModel._uploadProgress.value = value }
}
