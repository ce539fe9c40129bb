/*
 * Keeps one lazily created, process-wide LiveData of strings; setNewMsg posts values from any
 * thread.
 */
package com.valvano.matrix.livedata;

import androidx.lifecycle.LiveData;

public class PlayinfoLiveData extends LiveData<String> {

    //粘性广播事件
    private static PlayinfoLiveData sInstance;

    public static PlayinfoLiveData get() {
        if (sInstance == null) {
            sInstance = new PlayinfoLiveData();
        }
        return sInstance;
    }

    private PlayinfoLiveData() {
    }

    public void setNewMsg(String msg) {
        postValue(msg);
    }

    /**
     * Observers of the old instance keep it, while the next get() creates a fresh one.
     */
    public void release() {
        sInstance = null;
    }
}
