// Stand-in for the RongCloud IM library (not served): a message with text and a picture.
package io.rong.message;

import java.util.Collections;
import java.util.List;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public List<String> getSearchableWord() {
        return content == null ? null : Collections.singletonList(content);
    }
}
