// Stand-in for the RongCloud IM kit (not served): the kit's conversation list screen, not rebuilt (it shows nothing).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class ConversationListFragment extends Fragment {
    private Uri uri;

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
