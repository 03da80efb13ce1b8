// Stand-in for the Gensee live SDK (not served): questions and answers of a live room.
package com.gensee.player;

public interface OnQaListener {
    void onQa(String questId, String question, String questOwner, String answerId, String answer,
              String answerOwner, int quesTime, int ansTime, long ownerId, boolean isRevoke);

    void onQaMute(boolean muted);

    void onRoomMute(boolean muted);
}
