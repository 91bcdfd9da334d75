/*
 * Bridges a browser-based remote controller and the device over a WebSocket, with every message a
 * JSON text frame carrying a "msgType" field. onMessage parses each incoming frame and passes its
 * fields to one listener; the public Send methods build the matching replies and push them back
 * through the same connection. Two pieces of state tie the directions together: the MAC address
 * must be set before the server's require_login arrives, and the room id captured from
 * box_open_room is stamped on most later replies. The object must be connected by the caller,
 * since construction alone opens nothing.
 */
package com.Pelrotix.Pelrotix;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.net.URI;
import java.util.Iterator;
import java.util.Set;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks from the Java-WebSocket client arrive on the client's own connection thread, so
 * listener methods invoked from onMessage run off the Android main thread.
 */
public class WebControllerService extends WebSocketClient {
    /**
     * Used only to resolve string resources when building the controller login URL.
     */
    private Context mContext;

    /**
     * Incoming notice that a browser joined the room; it is logged and otherwise not acted on.
     */
    private final static String WS_MSG_TYPE_CLIENT_CONNECTED = "client_entry_room";

    /**
     * Protocol identifiers compared with "msgType" or written into it; they must match the
     * server's values exactly.
     */
    private final static String WS_MSG_TYPE_BOX_LOGIN = "box_login";
    private final static String WS_MSG_TYPE_BOX_LOGOUT = "box_logout";
    private final static String WS_MSG_TYPE_ROOM_OPENED = "box_open_room";
    private final static String WS_MSG_TYPE_REQUIRE_LOGIN = "require_login";
    /**
     * onMessage dispatches on KEY_SIMULATOR, SONG_ORDER, SONG_INSERT, REQUEST_PLAYLIST,
     * REQUEST_REMOVE_SONG_FROM_PLAYLIST, REQUEST_INSERT_SONG_ON_PLAYLIST,
     * REQUEST_MOVEUP_ON_PLAYLIST and REQUEST_LIST_DATA, while the SUCCESS, FAILD and RESPONSE
     * codes are written by the Send methods.
     */
    private final static String WS_MSG_TYPE_KEY_SIMULATOR = "k0001";
    private final static String WS_MSG_TYPE_SONG_INSERT = "k0003";
    private final static String WS_MSG_TYPE_SONG_ORDER = "k0002";
    private final static String WS_MSG_TYPE_SONG_ORDER_SUCCESS = "k0004";
    private final static String WS_MSG_TYPE_SONG_ORDER_FAILD = "k0005";
    private final static String WS_MSG_TYPE_SONG_INSERT_SUCCESS = "k0006";
    private final static String WS_MSG_TYPE_SONG_INSERT_FAILD = "k0007";
    private final static String WS_MSG_TYPE_REQUEST_PLAYLIST = "k0008";
    private final static String WS_MSG_TYPE_RESPONSE_PLAYLIST = "k0009";
    private final static String WS_MSG_TYPE_REMOVE_SONG_FROM_PLAYLIST = "k0010";
    private final static String WS_MSG_TYPE_MOVE_SONG_FROM_PLAYLIST = "k0011";
    private final static String WS_MSG_TYPE_REQUEST_REMOVE_SONG_FROM_PLAYLIST = "k0012";
    private final static String WS_MSG_TYPE_REQUEST_INSERT_SONG_ON_PLAYLIST = "k0013";
    private final static String WS_MSG_TYPE_RESPONSE_INSERT_SONG_ON_PLAYLIST = "k0014";
    private final static String WS_MSG_TYPE_RESPONSE_PLAY_FIRST_FROM_PLAYLIST = "k0015";
    private final static String WS_MSG_TYPE_REQUEST_MOVEUP_ON_PLAYLIST = "k0016";
    private final static String WS_MSG_TYPE_RESPONSE_MOVEUP_ON_PLAYLIST = "k0017";
    private final static String WS_MSG_REQUEST_LIST_DATA = "k0018";
    private final static String WS_MSG_RESPONSE_LIST_DATA = "k0019";
    /**
     * Public so callers can pass one of them as req_type to sendResponseYoutubeResult.
     */
    public final static String WS_MSG_TYPE_RESPONSE_YOUTUBE_PLAYNOW = "k0024";
    public final static String WS_MSG_TYPE_RESPONSE_YOUTUBE_PLAYLIST = "k0025";

    /**
     * Incoming YouTube requests, answered through the public response codes above.
     */
    private final static String WS_MSG_TYPE_YOUTUBE_PLAYNOW = "k0022";
    private final static String WS_MSG_TYPE_YOUTUBE_PLAYLIST = "k0023";

    /**
     * Sent as the login content; if still null when require_login arrives, org.json drops the
     * "content" key from the login message.
     */
    private String m_macno;
    /**
     * Stays null until a box_open_room message arrives, so replies sent earlier carry no "roomid"
     * key.
     */
    private String m_roomid;
    private String url;

    private final String tag = this.getClass().getSimpleName();
    private Handler mHandler;

    /**
     * Receives room-opened notifications and the key events and requests sent from the browser controller.
     */
    public interface onKeyEventReceivedListener {
        /**
         * Receives the complete controller login URL, already including the session parameter.
         */
        void onRoomOpened(String url);

        void onKey(String key);

        void onRequestOrderSong(String songid);

        void onRequestInsertSong(String songid);

        void onRequestPlaylist(String userid);

        void onRequestRemoveSongFromPlaylist(int position);

        void onRequestInsertOnPlaylist(int position);

        /**
         * Both positions are passed through exactly as the browser sent them, without range
         * checks.
         */
        void onRequestMoveUpOnPlaylist(int oldpos, int newpos);

        /**
         * The category argument comes from the message's "content" field.
         */
        void onRequestListData(int page, int itemcount, String userid, String category);

        void onRequestYouTubePlayNow(String youtubeid, String vtitle);

        void onRequestYouTubePlayList(String youtubeid, String vtitle);

    }

    /**
     * May be null, in which case every request message is parsed for its type and then dropped
     * without reading its other fields.
     */
    private onKeyEventReceivedListener mListener;

    /**
     * Only stores the URI and context; connect must be called separately before anything can be
     * sent or received.
     */
    public WebControllerService(URI serverUri, Context context) {
        super(serverUri);
        mContext = context;
    }

    /**
     * Must be called before the server sends require_login, since the login reply reads this value
     * at that moment.
     */
    public void setMacAddress(String macno) {
        this.m_macno = macno;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setOnKeyEventReceivedListener(onKeyEventReceivedListener listener) {
        mListener = listener;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e(tag, "onClose~~~ code: " + code + ", reason: " + reason);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(tag, "onError~~~");
        ex.printStackTrace();
    }

    @Override
    public void onWebsocketPong(WebSocket conn, Framedata f) {
        Log.d(tag, "onWebsocketPong~~~");
    }

    /**
     * Parses the frame, reads "msgType", and runs at most one branch. Unknown types are ignored. A
     * frame that is not JSON, or that lacks a field a branch reads, throws JSONException, which is
     * printed; that listener call is then skipped.
     */
    @Override
    public void onMessage(String message) {
        Log.d(tag, "ws onMessage " + message);
        try {
            JSONObject json = new JSONObject(message);
            String msgtype = json.getString("msgType");

            if (msgtype.equals(WS_MSG_TYPE_REQUIRE_LOGIN)) {
                // Answered immediately on the socket; no listener is involved.
                SendDeviceLoginInfo();
            } else if (msgtype.equals(WS_MSG_TYPE_ROOM_OPENED)) {
                String base_url = String.format(mContext.getString(R.string.protocol_http), mContext.getString(R.string.list_host));
                // Saved before notifying the listener so replies sent from within onRoomOpened
                // already carry this room id.
                m_roomid = json.getString("content");
                String url = base_url + "rc/web_controller_login.html?session=" + m_roomid;
                Log.d(tag, url);
                if (null != mListener) {
                    mListener.onRoomOpened(url);
                }
            } else if (msgtype.equals(WS_MSG_TYPE_CLIENT_CONNECTED)) {
                Log.d(tag, json.getString("content"));
                // getString throws if "clients" is absent, which ends handling of this frame.
                String clients = json.getString("clients");

            } else if (msgtype.equals(WS_MSG_TYPE_KEY_SIMULATOR)) {
                if (null != mListener) {
                    String key = json.getString("key");
                    mListener.onKey(key);
                }
            }else if(msgtype.equals(WS_MSG_TYPE_SONG_ORDER)) {
                if (null != mListener) {
                    String songid = json.getString("songid");
                    mListener.onRequestOrderSong(songid);
                }
            }else if(msgtype.equals(WS_MSG_TYPE_SONG_INSERT)){
                if (null != mListener) {
                    String songid = json.getString("songid");
                    mListener.onRequestInsertSong(songid);
                }
            }else if(msgtype.equals(WS_MSG_TYPE_REQUEST_PLAYLIST)){
                if (null != mListener) {
                    String userid = json.getString("userid");
                    mListener.onRequestPlaylist(userid);
                }
            }else if(msgtype.equals(WS_MSG_TYPE_REQUEST_REMOVE_SONG_FROM_PLAYLIST)){
                if (null != mListener) {
                    // org.json getInt also accepts numeric strings such as "3" and truncates
                    // doubles, but throws on non-numeric values.
                    int position = json.getInt("position");
                    mListener.onRequestRemoveSongFromPlaylist(position);
                }
            }else if(msgtype.equals(WS_MSG_TYPE_REQUEST_INSERT_SONG_ON_PLAYLIST)){
                if (null != mListener) {
                    int position = json.getInt("position");
                    mListener.onRequestInsertOnPlaylist(position);
                }
            } else if(msgtype.equals(WS_MSG_TYPE_REQUEST_MOVEUP_ON_PLAYLIST)){
                if (null != mListener) {
                    int oldpos = json.getInt("old_pos");
                    int newpos = json.getInt("new_pos");
                    mListener.onRequestMoveUpOnPlaylist(oldpos,newpos);
                }
            }else if(msgtype.equals(WS_MSG_REQUEST_LIST_DATA)){
                if (null != mListener) {
                    int page = json.getInt("page");
                    int items = json.getInt("items");
                    // All four fields must be present; a missing "userid" or "content" throws
                    // before the listener is called.
                    String userid = json.getString("userid");
                    String category = json.getString("content");
                    mListener.onRequestListData(page,items,userid,category);
                }
            }else if(msgtype.equals(WS_MSG_TYPE_YOUTUBE_PLAYNOW)){
                if (null != mListener) {
                    // Both fields are required; a missing "vtitle" aborts the request.
                    String youtubeid = json.getString("youtubeid");
                    String vtitle = json.getString("vtitle");
                    mListener.onRequestYouTubePlayNow(youtubeid,vtitle);
                }
            }else if(msgtype.equals(WS_MSG_TYPE_YOUTUBE_PLAYLIST)){
                if (null != mListener) {
                    String youtubeid = json.getString("youtubeid");
                    String vtitle = json.getString("vtitle");
                    mListener.onRequestYouTubePlayList(youtubeid, vtitle);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        Log.d(tag, "ws onOpen...");
        System.out.println("握手...");
        for (Iterator<String> it = handshake.iterateHttpFields(); it.hasNext();) {
            String key = it.next();
            System.out.println(key + ":" + handshake.getFieldValue(key));
        }
    }

    /**
     * Sends the box login message with the device MAC address.
     * format   :     {"msgType":"box_login","content":"xx:xx:xx:xx:xx:xx"}
     */
    private void SendDeviceLoginInfo() {
        String loginjsonstr;
        try {
            JSONObject json = new JSONObject();
            json.put("msgType", WS_MSG_TYPE_BOX_LOGIN);
            // The login needs only the MAC address; the server replies with box_open_room once it
            // accepts it.
            json.put("content", m_macno);
            loginjsonstr = json.toString();
            send(loginjsonstr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * On success, copies every bundle key into a nested "content" object as a string.
     * Bundle.getString returns null for missing or non-string values, and the "" + concatenation
     * turns that into the text "null". On failure, only "errMsg" is forwarded. send throws an
     * unchecked exception if the socket is not open, and that exception is not caught here.
     */
    public void SendSongOrderStatus(boolean status, Bundle bundle){
        JSONObject json = new JSONObject();
        if(status){
            Set<String> keys = bundle.keySet();
            JSONObject json2 = new JSONObject();
            try{
                for(String key : keys) {
                    json2.put(key,""+bundle.getString(key));
                }
                json.put("msgType", WS_MSG_TYPE_SONG_ORDER_SUCCESS);
                json.put("roomid", m_roomid);
                json.put("content", json2);
                send(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            //{"msgType":"k0005","roomid":"...","errMsg":""}
            try {
                json.put("msgType", WS_MSG_TYPE_SONG_ORDER_FAILD);
                json.put("errMsg", bundle.getString("errMsg"));
                json.put("roomid", m_roomid);
                send(json.toString());
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Same layout as SendSongOrderStatus but with the insert success and failure codes, so the
     * browser can tell which request the result answers.
     */
    public void SendSongInsertStatus(boolean status, Bundle bundle){
        JSONObject json = new JSONObject();
        if(status){
            Set<String> keys = bundle.keySet();
            JSONObject json2 = new JSONObject();
            try{
                for(String key : keys) {
                    json2.put(key,""+bundle.getString(key));
                }
                json.put("msgType", WS_MSG_TYPE_SONG_INSERT_SUCCESS);
                json.put("roomid", m_roomid);
                json.put("content", json2);
                send(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            try {
                json.put("msgType", WS_MSG_TYPE_SONG_INSERT_FAILD);
                // If the bundle has no "errMsg", put with null drops the key, so the message
                // carries only its type and room id.
                json.put("errMsg", bundle.getString("errMsg"));
                json.put("roomid", m_roomid);
                send(json.toString());
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Addressed to the requesting user rather than the room, so no "roomid" is included. The
     * playlist is embedded as a JSON string, not a nested array, so the receiver must parse
     * "content" a second time.
     */
    public void SendPlaylistToRequestUser(JSONArray jsonArray, String userid) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", WS_MSG_TYPE_RESPONSE_PLAYLIST);
            json.put("userid", userid);
            json.put("content", jsonArray.toString());
            send(json.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Announces a removal at the given position to the whole room; it is sent under a different
     * code from the request that may have triggered it.
     */
    public void SendRemoveSongFromPlaylist(int position) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", WS_MSG_TYPE_REMOVE_SONG_FROM_PLAYLIST);
            json.put("position", position);
            json.put("roomid", m_roomid);
            send(json.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Echoes the position back to the room after an insert-on-playlist request has been handled.
     */
    public void SendResponseInsertOnPlaylist(int position) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", WS_MSG_TYPE_RESPONSE_INSERT_SONG_ON_PLAYLIST);
            json.put("position", position);
            json.put("roomid", m_roomid);
            send(json.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Carries only the type and room id; the song that plays first is not described in the
     * message.
     */
    public void SendResponsePlayFirstSongFromPlaylist() {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", WS_MSG_TYPE_RESPONSE_PLAY_FIRST_FROM_PLAYLIST);
            json.put("roomid", m_roomid);
            send(json.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the same "old_pos" and "new_pos" keys as the incoming request, so the browser can
     * apply the move to its own list.
     */
    public void SendResponseMoveUpSongInPlaylist(int oldpos, int newpos) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", WS_MSG_TYPE_RESPONSE_MOVEUP_ON_PLAYLIST);
            json.put("old_pos", oldpos);
            json.put("new_pos", newpos);
            json.put("roomid", m_roomid);
            send(json.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The result string is embedded unparsed under "content", and the reply is addressed by user
     * id with no room id.
     */
    public void SendResponseQuerySongdataList(String result, String userid){
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", WS_MSG_RESPONSE_LIST_DATA);
            json.put("userid", userid);
            json.put("content", result);
            send(json.toString());
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The caller chooses the message type, normally one of the public YouTube response codes. The
     * message is logged at error level before each send.
     */
    public void sendResponseYoutubeResult(String req_type, String result) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", req_type);
            json.put("roomid", m_roomid);
            json.put("content", result);
            Log.e(tag,json.toString());
            send(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
