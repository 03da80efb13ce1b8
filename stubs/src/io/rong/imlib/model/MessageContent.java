// Stand-in for the RongCloud IM library (not served): the body of a message.
package io.rong.imlib.model;

import java.util.List;

public abstract class MessageContent {
    /** The words of the message that a search matches, or null. */
    public abstract List<String> getSearchableWord();
}
