package com.Pelrotix.Pelrotix.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.Pelrotix.Pelrotix.utils.NetworkUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The host's network cards as the app reads their MAC addresses (NetworkUtils asks java.net.NetworkInterface,
 * which Robolectric cannot shadow). By default the app's own code reads the machine's cards. Where the machine
 * has no eth0, the host supplies one: the MAC of the system property host.eth0, or DEFAULT_ETH0. A test (or the
 * start, with -Dhost.eth0=...) can fit a card with a MAC of its own, or take the card away (SetMac(name, null)),
 * as a box with that card would show.
 */
@Implements(NetworkUtils.class)
public class ShadowHostNetworkUtils {

    /** eth0's MAC on a host without one (not listed by the stand-in: an ordinary unpaid box). */
    public static final String DEFAULT_ETH0 = "02:00:00:00:10:01";

    private static final String NO_CARD = "";
    private static final Map<String, String> cards = new HashMap<>();

    /** Fits the card (e.g. "eth0") with the MAC "AA:BB:CC:DD:EE:FF"; null takes the card away. */
    public static void SetMac(String card, String mac) {
        synchronized (cards) {
            cards.put(card.toLowerCase(Locale.ROOT), mac == null ? NO_CARD : mac.toUpperCase(Locale.ROOT));
        }
    }

    /** The MAC the machine itself gives the card, "" without one. */
    public static String MachineMac(String card) {
        try {
            NetworkInterface intf = NetworkInterface.getByName(card);
            byte[] address = intf == null ? null : intf.getHardwareAddress();
            if (address == null || address.length == 0) {
                return "";
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return mac.toString();
        } catch (java.net.SocketException e) {
            return "";
        }
    }

    /** The MAC eth0 shows to the app: the one set, else -Dhost.eth0, else the machine's, else DEFAULT_ETH0. */
    public static String Eth0() {
        String set;
        synchronized (cards) {
            set = cards.get("eth0");
        }
        if (set != null) {
            return set;
        }
        String machine = MachineMac("eth0");
        String supplied = System.getProperty("host.eth0");
        if (supplied == null && !machine.isEmpty()) {
            return machine;
        }
        return (supplied == null ? DEFAULT_ETH0 : supplied).toUpperCase(Locale.ROOT);
    }

    @Implementation
    protected static String GetMACaddressOfPlarm(String plarmId, boolean isAlign) {
        String mac;
        synchronized (cards) {
            mac = plarmId == null ? null : cards.get(plarmId.toLowerCase(Locale.ROOT));
        }
        if (mac == null && "eth0".equalsIgnoreCase(plarmId) && (System.getProperty("host.eth0") != null || MachineMac("eth0").isEmpty())) {
            mac = Eth0();
        }
        if (mac == null) {
            return reflector(NetworkUtilsReflector.class).GetMACaddressOfPlarm(plarmId, isAlign);
        }
        return isAlign == NetworkUtils.MAC_ADDRESS_HAVE_COLON_SYMBOL ? mac : mac.replace(":", "");
    }

    @Resetter
    public static void reset() {
        synchronized (cards) {
            cards.clear();
        }
    }

    @ForType(NetworkUtils.class)
    interface NetworkUtilsReflector {
        @Static
        @Direct
        String GetMACaddressOfPlarm(String plarmId, boolean isAlign);
    }
}
