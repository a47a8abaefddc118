// Stand-in for the Umeng feedback SDK: the user's replies, held in memory; no developer ever answers.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final List<Reply> userReplies = new ArrayList<Reply>();
    private int sent;

    public void addUserReply(String content) {
        userReplies.add(new Reply(content));
    }

    /** Sends the user's replies added since the last sync; there are never developer replies. */
    public void sync(SyncListener listener) {
        List<Reply> sending = new ArrayList<Reply>(userReplies.subList(sent, userReplies.size()));
        sent = userReplies.size();
        listener.onSendUserReply(sending);
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }
}
