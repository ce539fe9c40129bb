package com.valvano.matrix

import kotlinx.coroutines.flow.FlowCollector

internal object MatrixActivityInitLastOperationHandlerClosure1x1 : FlowCollector<() -> Unit> {
    suspend override fun emit(value: () -> Unit) {
        value.invoke()
    }
}
