package com.Pelrotix.Pelrotix.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.Pelrotix.Pelrotix.ui.menu.KaraokeMenu;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The host's phone for the web remote: the browser page a phone opens after scanning the player's QR code. It reads
 * the QR code the menu shows (.../rc/web_controller_login.html?session=<roomid>), joins that room on the relay of the
 * same host (ws://<host>/?room=<roomid>), sends the remote's messages and keeps (and prints) what the box answers.
 * In the start command: PHONE:<msgType>[:<field>=<value>;...] (numbers go as numbers), e.g.
 * PHONE:k0002:songid=100002 or PHONE:k0018:page=1;items=10;content=陳志明.
 */
public final class HostPhone extends WebSocketClient {

    private static HostPhone startPhone;

    private final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();

    private HostPhone(URI relay) {
        super(relay);
    }

    /** The page of the QR code the player's menu shows; null while it shows none (or a blank one). */
    public static String ReadQR(KaraokeMenu menu) {
        Bitmap qr = (Bitmap) Host.Field(menu, "mWebControllerURI");
        if (qr == null) {
            return null;
        }
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /** Scans the QR code of the player's menu and joins its room; null when the menu shows none. */
    public static HostPhone Scan(KaraokeMenu menu) throws InterruptedException {
        String page = ReadQR(menu);
        if (page == null) {
            return null;
        }
        Uri uri = Uri.parse(page);
        HostPhone phone = new HostPhone(URI.create("ws://" + uri.getEncodedAuthority() + "/?room=" + uri.getQueryParameter("session")));
        if (!phone.connectBlocking(10, TimeUnit.SECONDS) || phone.Await("client_entry_room", null, 10000) == null) {
            throw new IllegalStateException("the phone could not join the room of " + page);
        }
        return phone;
    }

    /** Sends one message: msgType and field/value pairs. */
    public void Send(String msgType, Object... fields) {
        try {
            JSONObject json = new JSONObject().put("msgType", msgType);
            for (int i = 0; i < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1]);
            }
            System.out.println("[phone] sends " + json);
            send(json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next message of that type, the host's time moving on meanwhile (when a host is given); null if none came. */
    public JSONObject Await(String msgType, Host host, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            JSONObject json = received.poll(50, TimeUnit.MILLISECONDS);
            if (json != null && msgType.equals(json.optString("msgType"))) {
                return json;
            }
            if (host != null) {
                host.Pump(50);
            }
        }
        return null;
    }

    /** The start command's PHONE:<msgType>[:<field>=<value>;...]; the first one scans the QR code of the top activity. */
    static void Do(Host host, String action) {
        if (startPhone == null || !startPhone.isOpen()) {
            Activity top = host.top();
            KaraokeMenu menu = top == null ? null : Host.FindMenu(top);
            try {
                startPhone = menu == null ? null : Scan(menu);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (IllegalStateException e) {
                System.out.println("[phone] " + e.getMessage());
                return;
            }
            if (startPhone == null) {
                System.out.println("[phone] no QR code on the screen");
                return;
            }
        }
        String[] parts = action.split(":", 2);
        java.util.List<Object> fields = new java.util.ArrayList<>();
        if (parts.length > 1) {
            for (String pair : parts[1].split(";")) {
                String[] kv = pair.split("=", 2);
                fields.add(kv[0]);
                fields.add(kv.length < 2 ? "" : kv[1].matches("-?[1-9]\\d{0,8}|0") ? (Object) Integer.valueOf(kv[1]) : kv[1]);
            }
        }
        startPhone.Send(parts[0], fields.toArray());
        host.Pump(1000);
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        System.out.println("[phone] gets " + message);
        try {
            received.add(new JSONObject(message));
        } catch (JSONException e) {
            System.out.println("[phone] not JSON: " + message);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
        System.out.println("[phone] " + ex);
    }
}
