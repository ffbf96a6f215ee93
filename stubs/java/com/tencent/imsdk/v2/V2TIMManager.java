package com.tencent.imsdk.v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK's V2TIMManager (com.tencent.imsdk, not served by the
 * registry): a chat service kept in this process, delivering group texts and member events
 * between the app's users. Callbacks and listeners run on the main thread. Only the members the
 * app calls.
 *
 * Nothing in the app signs in to the chat service, so the caller of each call is the user signed
 * in to the app at that moment (the app's "login" preferences: id, name, headimgurl); a call made
 * with nobody signed in fails. Listeners belong to the user who added them, so several of the
 * app's users in one process (a host and a viewer) each get their own events.
 */
public class V2TIMManager {
    public static final String GROUP_TYPE_AVCHATROOM = "AVChatRoom";

    static final int ERR_NOT_SIGNED_IN = 6014;
    static final int ERR_NO_SUCH_GROUP = 10010;
    static final int ERR_NOT_ALLOWED = 10007;
    static final int ERR_GROUP_ID_USED = 10025;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();

    /** One group: its owner and its members by user id (the owner first). */
    static class Group {
        String owner;
        final Map<String, V2TIMGroupMemberInfo> members = new LinkedHashMap<>();
    }

    static final Map<String, Group> groups = new HashMap<>();
    private static final Map<String, List<V2TIMSimpleMsgListener>> msgListeners = new HashMap<>();
    private static final Map<String, V2TIMGroupListener> groupListeners = new HashMap<>();
    private static int messages;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        V2TIMGroupMemberInfo self = self();
        if (self != null) {
            // With nobody signed in, the listener is dropped silently here; the IM SDK keeps it
            // whoever is logged in.
            msgListeners.computeIfAbsent(self.getUserID(), id -> new ArrayList<>()).add(listener);
        }
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        for (List<V2TIMSimpleMsgListener> listeners : msgListeners.values()) {
            listeners.remove(listener);
        }
    }

    /** One group listener per user: a new one replaces that user's earlier one. */
    public void setGroupListener(V2TIMGroupListener listener) {
        V2TIMGroupMemberInfo self = self();
        if (self != null) {
            // With nobody signed in, this listener is dropped as well, unlike in the IM SDK.
            groupListeners.put(self.getUserID(), listener);
        }
    }

    /** Delivers the text to the group's other members (the sender gets no copy); returns its id. */
    public String sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        // The priority is ignored here and every text is delivered; the IM SDK ranks group
        // messages by it.
        String msgID = "msg-" + (++messages);
        V2TIMGroupMemberInfo self = self();
        Group group = groups.get(groupID);
        if (self == null) {
            fail(callback, ERR_NOT_SIGNED_IN, "not signed in");
        } else if (group == null) {
            fail(callback, ERR_NO_SUCH_GROUP, "no such group: " + groupID);
        } else if (!group.members.containsKey(self.getUserID())) {
            fail(callback, ERR_NOT_ALLOWED, "not a member of " + groupID);
        } else {
            for (String member : group.members.keySet()) {
                if (member.equals(self.getUserID())) {
                    continue;
                }
                for (V2TIMSimpleMsgListener listener : new ArrayList<>(msgListeners.getOrDefault(member, new ArrayList<>()))) {
                    post(() -> listener.onRecvGroupTextMessage(msgID, groupID, self, text));
                }
            }
            post(() -> callback.onSuccess(new V2TIMMessage()));
        }
        return msgID;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        V2TIMGroupMemberInfo self = self();
        Group group = groups.get(groupID);
        if (self == null) {
            fail(callback, ERR_NOT_SIGNED_IN, "not signed in");
        } else if (group == null) {
            fail(callback, ERR_NO_SUCH_GROUP, "no such group: " + groupID);
        } else {
            boolean entered = group.members.put(self.getUserID(), self) == null;
            post(callback::onSuccess);
            if (entered) {
                List<V2TIMGroupMemberInfo> entering = new ArrayList<>();
                entering.add(self);
                tellOthers(group, self, listener -> listener.onMemberEnter(groupID, entering));
            }
        }
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        V2TIMGroupMemberInfo self = self();
        Group group = groups.get(groupID);
        if (self == null) {
            fail(callback, ERR_NOT_SIGNED_IN, "not signed in");
        } else if (group == null || group.members.remove(self.getUserID()) == null) {
            fail(callback, ERR_NO_SUCH_GROUP, "not in group: " + groupID);
        } else {
            post(callback::onSuccess);
            tellOthers(group, self, listener -> listener.onMemberLeave(groupID, self));
        }
    }

    /** Only the owner dismisses a group; every other member is told it was dismissed. */
    public void dismissGroup(String groupID, V2TIMCallback callback) {
        V2TIMGroupMemberInfo self = self();
        Group group = groups.get(groupID);
        if (self == null) {
            fail(callback, ERR_NOT_SIGNED_IN, "not signed in");
        } else if (group == null) {
            fail(callback, ERR_NO_SUCH_GROUP, "no such group: " + groupID);
        } else if (!group.owner.equals(self.getUserID())) {
            fail(callback, ERR_NOT_ALLOWED, "only the owner dismisses " + groupID);
        } else {
            groups.remove(groupID);
            post(callback::onSuccess);
            tellOthers(group, self, listener -> listener.onGroupDismissed(groupID, self));
        }
    }

    private interface GroupEvent {
        void tell(V2TIMGroupListener listener);
    }

    private static void tellOthers(Group group, V2TIMGroupMemberInfo self, GroupEvent event) {
        for (String member : group.members.keySet()) {
            V2TIMGroupListener listener = groupListeners.get(member);
            if (!member.equals(self.getUserID()) && listener != null) {
                post(() -> event.tell(listener));
            }
        }
    }

    /** The caller: the user signed in to the app now, or null. */
    static V2TIMGroupMemberInfo self() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        SharedPreferences login = app.getSharedPreferences("login", Context.MODE_PRIVATE);
        int id = login.getInt("id", 0);
        if (id == 0 || login.getString("token", "").isEmpty()) {
            return null;
        }
        return new V2TIMGroupMemberInfo(String.valueOf(id), login.getString("name", ""), login.getString("headimgurl", ""));
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        post(() -> callback.onError(code, desc));
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        post(() -> callback.onError(code, desc));
    }
}
