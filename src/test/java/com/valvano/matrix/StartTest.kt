package com.valvano.matrix

import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.testsupport.AppRun
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun tearDown() = AppRun.stop()

    @Test
    fun padStartListsTheDevices() {
        val matrix = AppRun.start(pad = true) as MatrixActivity
        assertTrue(AppRun.waitFor { matrix.findViewById<RecyclerView>(R.id.txRecycler).adapter!!.itemCount == 1 })
        assertTrue(AppRun.waitFor { matrix.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount == 1 })
    }
}
