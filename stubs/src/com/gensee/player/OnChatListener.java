// Stand-in for the Gensee live SDK (not served): chat of a live room.
package com.gensee.player;

import com.gensee.entity.ChatMsg;

public interface OnChatListener {
    void onReconnection();

    void onPublish(boolean publishing);

    void onChatWithPerson(ChatMsg msg);

    void onChatWithPublic(ChatMsg msg);

    void onMute(boolean muted);

    void onRoomMute(boolean muted);

    void onChatcensor(String type, String id);
}
