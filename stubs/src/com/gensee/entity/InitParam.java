// Stand-in for the Gensee live/replay SDK (not served): what a join, replay or download asks for.
package com.gensee.entity;

import com.gensee.common.ServiceType;

public class InitParam {
    /**
     * Domain, live id, service type, join password and download have no getter here; the SDK reads
     * them to join.
     */
    private String domain;
    private String number;
    private String liveId;
    private ServiceType serviceType;
    private String nickName;
    private long userId;
    private String joinPwd;
    private boolean download;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
