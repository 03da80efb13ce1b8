// Stand-in for the Alibaba IM SDK (not served): an IM contact.
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getAppKey();

    String getUserId();

    String getShowName();

    String getAvatarPath();
}
