/*
 * Flow collector that logs a timestamp, then runs each emitted function in the collecting
 * coroutine.
 */
package com.valvano.matrix

import kotlinx.coroutines.flow.FlowCollector

internal object MainOperationRunner : FlowCollector<() -> Unit> {
    override suspend fun emit(value: () -> Unit) {
        println("Operation [${System.currentTimeMillis()}] 444444444444")
        value()
    }
}
