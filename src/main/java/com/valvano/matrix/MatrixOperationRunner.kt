/*
 * Collects a flow of callbacks by running each one as it arrives.
 */
package com.valvano.matrix

import kotlinx.coroutines.flow.FlowCollector

internal object MatrixOperationRunner : FlowCollector<() -> Unit> {
    suspend override fun emit(value: () -> Unit) {
        value.invoke()
    }
}
