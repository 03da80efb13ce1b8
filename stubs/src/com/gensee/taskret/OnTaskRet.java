// Stand-in for the Gensee live/replay SDK (not served): the result of one request to the room.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean success, int id, String desc);
}
