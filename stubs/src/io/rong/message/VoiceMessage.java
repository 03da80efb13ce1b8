// Stand-in for the RongCloud IM library (not served): a voice message.
package io.rong.message;

import android.net.Uri;

import java.util.List;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    @Override
    public List<String> getSearchableWord() {
        return null;
    }
}
