/*
 * A process-wide registry that maps integer ids to PlayControll objects in a static HashMap.
 * Adding an existing id replaces the earlier player, and getPlayer returns null for an unknown id.
 */
package com.valvano.video;

import com.valvano.video.model.PlayControll;

import java.util.HashMap;

public class Players {

    private static final HashMap<Integer, PlayControll> VideoPlayers = new HashMap<>();

    public static void addPlayer(int id, PlayControll player) {
        VideoPlayers.put(id, player);
    }

    public static void removePlayer(int id) {
        VideoPlayers.remove(id);
    }

    public static PlayControll getPlayer(int id) {
        return VideoPlayers.get(id);
    }

}
