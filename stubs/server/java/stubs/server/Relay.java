// Stand-in servers (stubs/server): the phone-remote WebSocket relay (ws://127.0.0.1:8444/), written for this
// project from its client in the app (WebControllerService). Every frame is a JSON object with "msgType".
//   Box:   connects to "/", gets {"msgType":"require_login"}, answers {"msgType":"box_login","content":<MAC>},
//          gets {"msgType":"box_open_room","content":<roomid>}.
//   Phone: joins a room either by connecting to "/?room=<roomid>[&userid=<id>]" or by connecting to "/" and
//          sending {"msgType":"client_join","content":<roomid>[,"userid":<id>]}. The relay names the phone
//          u1, u2, ... when no userid is given. Box and phone then get
//          {"msgType":"client_entry_room","content":<userid>,"clients":"<phones in room>","roomid":<roomid>}.
//   Phone -> box: every message (k0001 key, k0002 order, k0008 playlist, k0018 list data, ...) goes to the box of
//          the room with "userid" set to the sender's id.
//   Box -> phone: a message carrying the "userid" of a phone in the room (k0009, k0019) goes to that phone only,
//          any other (k0004 ... k0025) to every phone in the room.
//   When the box leaves, the phones get {"msgType":"box_logout","content":<roomid>}; when a phone leaves, the box
//   gets {"msgType":"client_leave_room","content":<userid>,"clients":"<phones left>"}. Malformed frames get
//   {"msgType":"error","content":<reason>}.
package stubs.server;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

final class Relay extends WebSocketServer {
	private static final class Room {
		final String id;
		final WebSocket box;
		final Map<String, WebSocket> phones = new LinkedHashMap<>();
		int nextUser = 1;

		Room(String id, WebSocket box) {
			this.id = id;
			this.box = box;
		}
	}

	/** What a connection is: the box of a room, or a phone (userid) in a room. */
	private static final class Member {
		final Room room;
		final String userid; // null for the box

		Member(Room room, String userid) {
			this.room = room;
			this.userid = userid;
		}
	}

	private final Map<String, Room> rooms = new LinkedHashMap<>();
	private final CountDownLatch started = new CountDownLatch(1);
	private volatile boolean bound;
	private int nextRoom = 100001;

	Relay(InetSocketAddress address) {
		super(address);
		setReuseAddr(true);
		setConnectionLostTimeout(0); // no ping timer thread: the relay never keeps a JVM alive
	}

	/** Waits until the relay listens; false when it could not bind (e.g. another instance has the port). */
	boolean awaitStart() throws InterruptedException {
		started.await(10, TimeUnit.SECONDS);
		return bound;
	}

	@Override
	public void onStart() {
		bound = true;
		started.countDown();
	}

	@Override
	public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
		Map<String, String> q = new LinkedHashMap<>();
		String raw;
		try {
			raw = URI.create(handshake.getResourceDescriptor()).getRawQuery();
		} catch (IllegalArgumentException e) {
			raw = null;
		}
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		if (q.containsKey("room")) {
			join(conn, q.get("room"), q.get("userid"));
		} else {
			conn.send(Json.write(Json.obj("msgType", "require_login")));
		}
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String message) {
		Map<String, Object> msg;
		try {
			Object parsed = Json.parse(message);
			if (!(parsed instanceof Map)) throw new IllegalArgumentException("not a JSON object");
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) parsed;
			msg = m;
		} catch (IllegalArgumentException e) {
			conn.send(Json.write(Json.obj("msgType", "error", "content", e.getMessage())));
			return;
		}
		String type = String.valueOf(msg.get("msgType"));
		Member me = conn.getAttachment();
		if (me == null) {
			if (type.equals("box_login")) {
				Room room = new Room(Integer.toString(nextRoom++), conn);
				rooms.put(room.id, room);
				conn.setAttachment(new Member(room, null));
				conn.send(Json.write(Json.obj("msgType", "box_open_room", "content", room.id)));
			} else if (type.equals("client_join")) {
				Object user = msg.get("userid");
				join(conn, String.valueOf(msg.get("content")), user == null ? null : user.toString());
			} else {
				conn.send(Json.write(Json.obj("msgType", "require_login")));
			}
			return;
		}
		if (me.userid != null) {
			// phone -> box, marked with the sender
			msg.put("userid", me.userid);
			send(me.room.box, Json.write(msg));
			return;
		}
		// box -> phone(s)
		Object to = msg.get("userid");
		WebSocket phone = to == null ? null : me.room.phones.get(to.toString());
		if (phone != null) {
			send(phone, message);
		} else {
			for (WebSocket p : new ArrayList<>(me.room.phones.values())) send(p, message);
		}
	}

	private void join(WebSocket conn, String roomId, String userid) {
		Room room = rooms.get(roomId);
		if (room == null) {
			conn.send(Json.write(Json.obj("msgType", "error", "content", "no such room: " + roomId)));
			conn.close(1008, "no such room");
			return;
		}
		if (userid == null || userid.isEmpty() || room.phones.containsKey(userid)) userid = "u" + room.nextUser++;
		room.phones.put(userid, conn);
		conn.setAttachment(new Member(room, userid));
		String entry = Json.write(Json.obj("msgType", "client_entry_room", "content", userid,
				"clients", Integer.toString(room.phones.size()), "roomid", room.id));
		send(room.box, entry);
		send(conn, entry);
	}

	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
		Member me = conn.getAttachment();
		if (me == null) return;
		if (me.userid == null) {
			rooms.remove(me.room.id);
			String bye = Json.write(Json.obj("msgType", "box_logout", "content", me.room.id));
			for (WebSocket p : me.room.phones.values()) {
				send(p, bye);
				p.close(1000, "box left");
			}
		} else if (me.room.phones.remove(me.userid) != null) {
			send(me.room.box, Json.write(Json.obj("msgType", "client_leave_room", "content", me.userid,
					"clients", Integer.toString(me.room.phones.size()))));
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) {
			// the server itself failed, e.g. the port is taken
			System.err.println("[stand-in] WebSocket relay: " + ex);
			started.countDown();
		}
	}

	private static void send(WebSocket to, String text) {
		if (to != null && to.isOpen()) to.send(text);
	}
}
