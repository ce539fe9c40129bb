/*
 * Runs only the last action of a burst. Each trigger emits its action, and operationFlow passes an
 * action on only after 5 s with no newer one.
 */
package com.valvano.phone

import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

class LastOperationHandler {
    private val _operationFlow = MutableSharedFlow<() -> Unit>()
    @OptIn(FlowPreview::class)
    val operationFlow = _operationFlow.debounce(5.seconds)
    fun triggerOperation(action: () -> Unit) {
        // With no replay or buffer, an action emitted while nothing collects operationFlow is
        // lost.
        CoroutineScope(Dispatchers.Default).launch {
            _operationFlow.emit(action)
        }
    }
}
