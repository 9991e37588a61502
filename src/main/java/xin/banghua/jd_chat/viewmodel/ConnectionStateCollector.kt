/*
 * Copies each emitted connection state into the view model's _connectionState, so only the latest
 * value is kept.
 */
package xin.banghua.jd_chat.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import xin.banghua.jd_chat.network.ConnectionState

internal class ConnectionStateCollector(private val viewModel: ChatViewModel) : FlowCollector<ConnectionState> {
    override suspend fun emit(value: ConnectionState) { viewModel._connectionState.value = value }
}
