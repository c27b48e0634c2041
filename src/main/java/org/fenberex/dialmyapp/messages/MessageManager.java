package org.fenberex.dialmyapp.messages;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.Subsystem;
import org.fenberex.dialmyapp.rest.CommonHttpRequest;
import org.fenberex.dialmyapp.rest.JsonResponseParser;
import org.fenberex.dialmyapp.rest.RESTClient;
import org.fenberex.dialmyapp.util.StreamUtils;

/**
 * The messages of each profile (push "message" commands and chat), kept in messages.json as
 * {profile: [{id, from, text, url, time, unread}]}, with listeners for every change.
 */
public class MessageManager extends Subsystem {
    public abstract static class Listener {
        public abstract void onMessageReceived(JSONObject message);

        public abstract void onMessageRemoved(String profileName, int id);

        public abstract void onRemoveAll(String profileName);

        public abstract void onReadUnreadChanged(String profileName, int id, boolean isUnread);

        public abstract void onAllRead(String profileName);
    }

    public RESTClient restClient;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private JSONObject all;

    public MessageManager(Context context) {
        super(context, "MessageManager");
    }

    public static String encodeURIComponent(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%21", "!")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private File file() {
        return new File(application.getConfiguration().getFilesDir(application), "messages.json");
    }

    private synchronized JSONObject all() {
        if (all == null) {
            String content = StreamUtils.getStreamContents(file());
            try {
                all = content != null ? new JSONObject(content) : new JSONObject();
            } catch (JSONException e) {
                all = new JSONObject();
            }
        }
        return all;
    }

    private synchronized JSONArray list(String profile) {
        JSONArray list = all().optJSONArray(profile);
        if (list == null) {
            list = new JSONArray();
            try {
                all().put(profile, list);
            } catch (JSONException ignored) {
            }
        }
        return list;
    }

    private synchronized void save() {
        try (java.io.FileWriter w = new java.io.FileWriter(file())) {
            w.write(all().toString());
        } catch (java.io.IOException e) {
            w("cannot store messages", e);
        }
    }

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /** Push command {"cmd":"message", "from":profile, "text", "url", ...}. */
    @Override
    public void onMessage(JSONObject msg) {
        if ("message".equals(msg.optString("cmd"))) {
            addMessage(msg.optString("from"), msg);
        }
    }

    public synchronized JSONObject addMessage(String profile, JSONObject source) {
        JSONArray list = list(profile);
        JSONObject message = new JSONObject();
        try {
            int id = 1;
            for (int i = 0; i < list.length(); i++) id = Math.max(id, list.getJSONObject(i).optInt("id") + 1);
            message.put("id", id);
            message.put("profile", profile);
            message.put("from", source.optString("from", profile));
            message.put("text", source.optString("text"));
            message.put("url", source.optString("url", null));
            message.put("time", System.currentTimeMillis());
            message.put("unread", source.optBoolean("unread", true));
            list.put(message);
        } catch (JSONException ignored) {
        }
        save();
        for (Listener l : listeners) l.onMessageReceived(message);
        return message;
    }

    /** The profile JSON with its messages under "messages". */
    public synchronized JSONObject getMessages(JSONObject companyJson, String profile) {
        try {
            companyJson.put("messages", new JSONArray(list(profile).toString()));
        } catch (JSONException ignored) {
        }
        return companyJson;
    }

    /** The object with the profile's unread count under "unread". */
    public synchronized JSONObject getUnread(JSONObject obj, String profile) {
        JSONArray list = list(profile);
        int unread = 0;
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optBoolean("unread")) unread++;
        }
        try {
            obj.put("unread", unread);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    public synchronized void doRemove(String profile, int id) {
        JSONArray list = list(profile);
        for (int i = 0; i < list.length(); i++) {
            if (list.optJSONObject(i).optInt("id") == id) {
                list.remove(i);
                break;
            }
        }
        save();
        for (Listener l : listeners) l.onMessageRemoved(profile, id);
    }

    public synchronized void doRemoveAllMessages(String profile) {
        all().remove(profile);
        save();
        for (Listener l : listeners) l.onRemoveAll(profile);
    }

    public synchronized void doReadUnread(String profile, int id, boolean read) {
        JSONArray list = list(profile);
        for (int i = 0; i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            if (m.optInt("id") == id) {
                try {
                    m.put("unread", !read);
                } catch (JSONException ignored) {
                }
            }
        }
        save();
        for (Listener l : listeners) l.onReadUnreadChanged(profile, id, !read);
    }

    public synchronized void readAll(String profile) {
        JSONArray list = list(profile);
        for (int i = 0; i < list.length(); i++) {
            try {
                list.getJSONObject(i).put("unread", false);
            } catch (JSONException ignored) {
            }
        }
        save();
        for (Listener l : listeners) l.onAllRead(profile);
    }

    /** Sends a chat line to the profile (POST /phone.chat) and keeps it as a read message. */
    public void postChat(String profile, String from, String text) {
        JSONObject body = new JSONObject();
        try {
            body.put("profile", profile);
            body.put("from", from);
            body.put("text", text);
            body.put("me", application.getDeviceId_2());
            body.put("unread", false);
        } catch (JSONException ignored) {
        }
        addMessage(profile, body);
        CommonHttpRequest<JSONObject> request = restClient.createRequestWithoutHandler(CommonHttpRequest.Method.POST, "/phone.chat", new JsonResponseParser());
        request.setJSONObject(body);
        request.runJSONTask();
    }
}
