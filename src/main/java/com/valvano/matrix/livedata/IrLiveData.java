/*
 * Keeps one lazily created, process-wide LiveData of CaptureIrRsp; setNewMsg posts values from any
 * thread.
 */
package com.valvano.matrix.livedata;

import androidx.lifecycle.LiveData;

import com.valvano.video.model.CaptureIrRsp;

public class IrLiveData extends LiveData<CaptureIrRsp> {

    //粘性广播事件
    private static IrLiveData sInstance;

    public static IrLiveData get() {
        if (sInstance == null) {
            sInstance = new IrLiveData();
        }
        return sInstance;
    }

    private IrLiveData() {
    }

    public void setNewMsg(CaptureIrRsp msg) {
        postValue(msg);
    }

    /**
     * Observers of the old instance keep it, while the next get() creates a fresh one.
     */
    public void release() {
        sInstance = null;
    }
}
