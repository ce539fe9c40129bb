/*
 * Writes account settings to every TX device and then every RX device listed by the fragment, one
 * at a time through setDeviceAccount with a shared DeviceControl. When all writes are done, it
 * shows a success toast on the UI thread and closes the host activity.
 */
package com.valvano.matrix.fragment

import android.widget.Toast

import com.valvano.imms.R
import com.valvano.matrix.AccountActvity
import com.valvano.video.command.DeviceControl

import kotlinx.coroutines.CoroutineScope

internal class SaveAccountsTask(private val fragment: AllocateDeviceFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val deviceControl = DeviceControl.get()
        for (device  in fragment.txDeviceArr) {

            fragment.setDeviceAccount(device, deviceControl)
        }
        for (device  in fragment.rxDeviceArr) {

            fragment.setDeviceAccount(device, deviceControl)
        }
          // Skipped when the fragment has no activity; the host must be an AccountActvity, or the
          // cast fails.
          fragment.activity?.runOnUiThread {
              Toast.makeText(
                  fragment.activity,
                  fragment.getString(R.string.SetSuccess),
                  Toast.LENGTH_SHORT
              ).show()
              (fragment.activity as AccountActvity).finish()
          }

    }
}
