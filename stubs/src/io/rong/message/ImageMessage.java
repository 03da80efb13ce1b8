// Stand-in for the RongCloud IM library (not served): a picture message.
package io.rong.message;

import android.net.Uri;

import java.util.List;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private Uri remoteUri;

    public Uri getRemoteUri() {
        return remoteUri;
    }

    @Override
    public List<String> getSearchableWord() {
        return null;
    }
}
