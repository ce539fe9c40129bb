/*
 * Keeps one shared registry of PlayControll players keyed by group id. Video players are also
 * mirrored into the static Players registry, and audio-only players are created on demand for
 * groups that have no video player. Callers add, move and remove video players, and push views,
 * screen and image callbacks, pause state and audio switches out to every registered player. Image
 * callbacks are also kept in a set so that a video player added later gets the ones for its group.
 * Timed audio uses a main-looper Handler whose delayed task stops the group saved in audioGroupId.
 */
package com.valvano.matrix.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.valvano.matrix.ui.ScalePlayerView;
import com.valvano.video.DataReceiverUdp;
import com.valvano.video.LogUtil;
import com.valvano.video.Players;
import com.valvano.video.command.DeviceControl;
import com.valvano.video.command.DeviceInfo;
import com.valvano.video.model.PlayControll;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PlayerLiveData extends LiveData<PlayControll> {

    /**
     * Created by get() on first use and cleared by release(), so the next get() after a release
     * builds a fresh, empty registry.
     */
    private static PlayerLiveData sInstance;
    /**
     * Video players by the group id they were added under; lookups that match a group use each
     * player's own getGroupId() instead of this key.
     */
    private final HashMap<Integer, PlayControll> VideoPlayers = new HashMap<>();
    /**
     * Audio-only players, one per group id, created by playAudio when no video player carries that
     * group; only release() empties this map.
     */
    private final HashMap<Integer, PlayControll> audioPlayers = new HashMap<>();
    /**
     * Not read or written by any method shown here.
     */
    private final HashMap<Integer, View> views = new HashMap<>();
    /**
     * Every registered image callback, kept so that addPlayer can attach the matching ones to
     * players registered later.
     */
    private final HashSet<PlayControll.ImageCallback> callbacks = new HashSet<>();
    /**
     * Shared receiver handed to each audio-only player in playAudio; it is null until a caller
     * sets it.
     */
    public DataReceiverUdp dataReceiverUdp = null;

    /**
     * Runs on the main thread; a message whose what field holds a group id stops audio for that
     * group.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int groupId = msg.what;
            stopAudio(groupId);
            return false;
        }
    });
    /**
     * Group that the pending timed stop will silence; -1 means no timed stop is set up.
     */
    int audioGroupId = -1;

    private PlayerLiveData() {
    }

    public static PlayerLiveData get() {
        if (sInstance == null) {
            sInstance = new PlayerLiveData();
        }
        return sInstance;
    }

    /**
     * Returns null when nothing was added under that id.
     */
    public PlayControll getPlayer(int groupId) {
        return VideoPlayers.get(groupId);
    }


    /**
     * Registers the player under groupId in both this map and Players, then attaches each
     * remembered image callback whose group id equals groupId.
     */
    public void addPlayer(int groupId, PlayControll playControll) {
        Log.i("matrixl", "addPlayer:" + groupId + ";" +playControll.getGroupId());
        Players.addPlayer(groupId, playControll);
        VideoPlayers.put(groupId, playControll);
        for (PlayControll.ImageCallback callback : callbacks) {
            if (callback.getGroupId() == groupId) {
                playControll.addImageCallback(callback);
            }
        }
    }

    public void startScreenShot(int groupId) {
        PlayControll playControll = VideoPlayers.get(groupId);
        if (playControll != null) {
            playControll.setEnable(true);
        }
    }

    /**
     * Pauses each player whose own group id is missing from the set and resumes the rest; with
     * visibles {1,3} and players 1, 2, 3, only player 2 is paused.
     */
    public void setVisiblePlayer(HashSet<Integer> visibles) {
        for (PlayControll playControll : VideoPlayers.values()) {
            if (!visibles.contains(playControll.getGroupId())) {
                playControll.setPause(true);
            }else{
                playControll.setPause(false);
            }
            System.out.println("setVisiblePlayer:" + playControll.getGroupId() + ";Pause:" + !visibles.contains(playControll.getGroupId()));
        }
    }

    /**
     * Moves a player to a new transmitter: it is taken out under oldId, its images and callbacks
     * are cleared, it plays the new device, and it is re-added under the device's group id.
     * Clearing before addPlayer drops the old group's callbacks so only the new group's ones are
     * attached. Nothing happens if no player was stored under oldId.
     */
    public void txIdChanged(int oldId, DeviceInfo device) {
        PlayControll playControll = removePlayer(oldId);
        if(playControll==null){
            return;
        }
        System.out.println("txIdChanged");
        playControll.clearImages();
        playControll.clearImageCallback();
        playControll.play(device,device.featVideo());
        addPlayer(device.getGroupId(), playControll);
    }


    /**
     * Unregisters from both registries without releasing, so the caller can reuse the returned
     * player, which is null if none was stored.
     */
    public PlayControll removePlayer(int groupId) {
        PlayControll playControll = VideoPlayers.remove(groupId);
        Log.i("matrixl", "removePlayer:" + groupId+ ";" +  ( playControll!=null ? playControll.getGroupId():-1));
        Players.removePlayer(groupId);
        return playControll;
    }
    /**
     * Releases video and audio-only players alike and forgets every image callback, but empties
     * only the video map.
     */
    public void removeAll() {
        for (PlayControll playControll : VideoPlayers.values()) {
            playControll.release();
        }
        for (PlayControll value : audioPlayers.values()) {
            value.release();
        }
        clearImageCallback();
        VideoPlayers.clear();
    }


    /**
     * Full teardown: after removeAll, audio-only players are also stopped and dropped, and the
     * singleton is reset.
     */
    public void release() {
        removeAll();
        for (Map.Entry<Integer, PlayControll> entity : audioPlayers.entrySet()) {
            entity.getValue().stop();
        }

        audioPlayers.clear();
        sInstance = null;
    }

    /**
     * This method, addView and addScreenShot reach only players registered right now; unlike image
     * callbacks, these are not kept for players added later.
     */
    public void addRx(ScalePlayerView view) {
        for (Map.Entry<Integer, PlayControll> entity : VideoPlayers.entrySet()) {
            entity.getValue().addRxView(view);
        }
    }

    public void addView(View view) {
        for (Map.Entry<Integer, PlayControll> entity : VideoPlayers.entrySet()) {
            entity.getValue().addCacheView(view);
        }
    }

    public void clearViews() {
        for (Map.Entry<Integer, PlayControll> entity : VideoPlayers.entrySet()) {
            entity.getValue().clearCacheView();
        }
    }

    public void addScreenShot(PlayControll.ScreenCallback screenCallback) {
        System.out.println("life addScreenShot,VideoPlayers size:" + VideoPlayers.size());
        for (Map.Entry<Integer, PlayControll> entity : VideoPlayers.entrySet()) {
            entity.getValue().addScreenCallback(screenCallback);
        }
    }


    /**
     * Kept in the set as well as attached to current players, so future players of the same group
     * get it through addPlayer.
     */
    public void addImageCallback(PlayControll.ImageCallback imageCallback) {
        callbacks.add(imageCallback);
        for (Map.Entry<Integer, PlayControll> entity : VideoPlayers.entrySet()) {
            entity.getValue().addImageCallback(imageCallback);
        }
        System.out.println("addImageCallback:" + callbacks.size());
    }

    /**
     * Removes the callback from the set and straight from each player's own callback collection.
     */
    public void removeImageCallback(PlayControll.ImageCallback imageCallback) {
        callbacks.remove(imageCallback);
        for (Map.Entry<Integer, PlayControll> entity : VideoPlayers.entrySet()) {
            entity.getValue().getImageCallbacks().remove(imageCallback);
        }
        System.out.println("removeImageCallback:" + callbacks.size());
    }



    public void clearImageCallback() {
        System.out.println("PlayLive clearScreenShots");
        callbacks.clear();
        for (Map.Entry<Integer, PlayControll> entity : VideoPlayers.entrySet()) {
            entity.getValue().clearImageCallback();
        }
    }
    public void clearScreenShots() {
        System.out.println("PlayLive clearScreenShots");
        for (Map.Entry<Integer, PlayControll> entity : VideoPlayers.entrySet()) {
            entity.getValue().clearScreenCallback();
        }
    }

    /**
     * Only the players' lists are filtered by type; the remembered set is left as it is, so
     * addPlayer can still attach those callbacks.
     */
    public void clearImageCallbackWithType(int type) {
        for (Map.Entry<Integer, PlayControll> entity : VideoPlayers.entrySet()) {
            entity.getValue().removeWithType(type);
        }
    }

    public void playAudio(DeviceInfo deviceInfo) {
        playAudio(deviceInfo, (LogUtil) null);
    }
    /**
     * Plays, then arms a stop after the given number of seconds, e.g. 10 posts the task 10000 ms
     * ahead. audioGroupId must be set after the three-argument call, because that call resets it
     * to -1. Removing the task first replaces any earlier timer.
     */
    public void playAudio(DeviceInfo deviceInfo,int second) {
        playAudio(deviceInfo, (LogUtil) null);
        audioGroupId = deviceInfo.getGroupId();
        handler.removeCallbacks(task);
        handler.postDelayed(task, second*1000L);
    }

    /**
     * First opens the preview on the transmitter's MAC: the device itself if it is a transmitter,
     * otherwise the transmitter found for its group, and none if there is no such transmitter. Any
     * pending timed stop is cancelled. A video player carrying the group just has its audio
     * enabled; otherwise an audio-only player is reused or created for the group and plays through
     * dataReceiverUdp.
     */
    public void playAudio(DeviceInfo deviceInfo, LogUtil logUtil) {
        if (deviceInfo.isTx()) {
            DeviceControl.Companion.get().openPreview(deviceInfo.getMac());
        } else {
            DeviceInfo txDevice = DeviceControl.Companion.get().getTxDevice(deviceInfo.getGroupId());
            if (txDevice != null) {
                DeviceControl.Companion.get().openPreview(txDevice.getMac());
            }
        }
        audioGroupId=-1;
        handler.removeCallbacks(task);
        int groupId = deviceInfo.getGroupId();
        for (PlayControll playControll : VideoPlayers.values()) {
            if (playControll.getGroupId() == groupId) {
                playControll.audioEnable(true);
                return;
            }
        }
        PlayControll playControll = null;
        if (audioPlayers.containsKey(groupId)) {
            playControll = audioPlayers.get(groupId);
        }
        if (playControll == null) {
            playControll = new PlayControll();
            audioPlayers.put(groupId, playControll);
        }
        playControll.setLogUtil(logUtil);
        playControll.playAudio(deviceInfo, dataReceiverUdp);
    }

    /**
     * Passes -1 so that stopAudio falls back to audioGroupId.
     */
    private Runnable task = () -> stopAudio(-1);

    /**
     * A negative id means the timed group; if that is also -1, nothing happens. A matching video
     * player only has its audio disabled. Otherwise the audio-only player, if any, is muted and
     * the preview is closed by group id.
     */
    public void stopAudio(int groupId) {
        if(groupId <0){
            groupId = audioGroupId;
        }
        if(groupId <0){
            return;
        }
        for (PlayControll playControll : VideoPlayers.values()) {
            if (playControll.getGroupId() == groupId) {
                playControll.audioEnable(false);
                return;
            }
        }
        PlayControll playControll = null;
        if (audioPlayers.containsKey(groupId)) {
            playControll = audioPlayers.get(groupId);
        }
        if (playControll != null) {
            playControll.audioEnable(false);
        }

        DeviceControl.Companion.get().closePreview(groupId);
    }

    public void stopAllAudio() {
        for (PlayControll playControll : VideoPlayers.values()) {
            playControll.audioEnable(false);
        }

        for (PlayControll value : audioPlayers.values()) {
            value.audioEnable(false);
        }
    }

    public void pauseAll() {
        for (PlayControll playControll : VideoPlayers.values()) {
            playControll.setPause(true);
        }
    }

    public void playAll() {
        for (PlayControll playControll : VideoPlayers.values()) {
            playControll.setPause(false);
        }
    }

    /**
     * Checks a video player with that group id first, then the audio-only map; false when neither
     * has a player.
     */
    public boolean audioIsPlay(int groupId) {
        for (PlayControll playControll : VideoPlayers.values()) {
            if (playControll.getGroupId() == groupId) {
                return playControll.getMAudioEnable();
            }
        }
        PlayControll playControll = null;
        if (audioPlayers.containsKey(groupId)) {
            playControll = audioPlayers.get(groupId);
        }
        if (playControll == null) {
            return false;
        }
        return playControll.getMAudioEnable();
    }

    public void refreshAll() {
        for (PlayControll playControll : VideoPlayers.values()) {
            playControll.setEnable(true);
        }
    }

    private void invalidate() {
    }
}
