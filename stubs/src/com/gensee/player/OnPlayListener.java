// Stand-in for the Gensee live SDK (not served): what a live room reports to its player.
package com.gensee.player;

import com.gensee.entity.LiveInfo;
import com.gensee.entity.PayInfo;
import com.gensee.entity.PingEntity;
import com.gensee.entity.RewardResult;
import com.gensee.routine.UserInfo;

import java.util.List;

public interface OnPlayListener {
    void onJoin(int result);

    void onLeave(int reason);

    void onErr(int errCode);

    void onVideoBegin();

    void onVideoEnd();

    void onPublish(boolean publishing);

    void onReconnecting();

    void onAudioLevel(int level);

    void onCaching(boolean caching);

    void onCameraNotify(int state);

    void onVideoSize(int width, int height, boolean scroll);

    void onVideoDataNotify();

    void onLiveText(String language, String text);

    void onLottery(int cmd, String info);

    void onLiveInfo(LiveInfo liveInfo);

    void onSubject(String subject);

    void onPublicMsg(long userId, String msg);

    void onRollcall(int timeout);

    void onThirdVote(String url);

    void onPageSize(int pos, int width, int height);

    void onDocSwitch(int docType, String docName);

    void onScreenStatus(boolean on);

    void onGotoPay(PayInfo payInfo);

    void onIdcList(List<PingEntity> list);

    void onRewordEnable(boolean lottery, boolean reward);

    void onRedBagTip(RewardResult rewardResult);

    void onUserJoin(UserInfo userInfo);

    void onUserLeave(UserInfo userInfo);

    void onUserUpdate(UserInfo userInfo);

    void onGetUserInfo(UserInfo[] userInfos);

    void onModuleFocus(int module);

    void onRosterTotal(int total);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onFileShareDl(int ret, String fileUrl, String fileSavePath);

    void onInvite(int type, boolean open);

    void onMicNotify(int state);
}
