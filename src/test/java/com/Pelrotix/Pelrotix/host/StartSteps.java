package com.Pelrotix.Pelrotix.host;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.PelrotixActivity;
import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.activitys.UpdateAppActivity;

import org.robolectric.RuntimeEnvironment;

/**
 * Steps of the start-up and membership screens for the tests: waiting for a screen or a dialog, pressing a
 * button by its text (as the user reads it), and the MACs the stand-in server lists (stubs/server/data/members.tsv).
 */
public final class StartSteps {

    public static final String MAC_UNREGISTERED = "02:00:00:00:00:01";
    public static final String MAC_UNCONFIRMED = "02:00:00:00:00:02";
    public static final String MAC_EXPIRED = "02:00:00:00:00:03";

    private StartSteps() {
    }

    public static String S(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    public static boolean WaitFor(Host host, Class<? extends Activity> activity, long timeoutMillis) {
        return host.WaitUntil(() -> activity.isInstance(host.top()), timeoutMillis);
    }

    public static boolean WaitForDialog(Host host, String text, long timeoutMillis) {
        return host.WaitUntil(() -> Host.DialogTexts().stream().anyMatch(t -> t.contains(text)), timeoutMillis);
    }

    public static boolean WaitForText(Host host, String text, long timeoutMillis) {
        return host.WaitUntil(() -> host.top() != null
                && Host.Texts(host.top().getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text)), timeoutMillis);
    }

    /** Clicks the shown view (a button) whose text is the given one: in the dialog that shows, else on the screen. */
    public static void ClickText(Host host, String text) {
        Dialog dialog = Host.Shown();
        View view = null;
        if (dialog != null) {
            view = Find(dialog.getWindow().getDecorView(), text);
        }
        if (view == null) {
            view = Find(host.top().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on the screen:\n" + host.Screen());
        }
        view.performClick();
        host.Pump(200);
    }

    private static View Find(View root, String text) {
        for (View view : Host.Views(root)) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    /** From the start to the member check: the splash, then the stand-in's update offer, declined ("稍後再說"). */
    public static void StartUntilMemberCheck(Host host) {
        host.launch(PelrotixActivity.class);
        String offer = S(R.string.message_of_new_version_download_dialog_positive_button);
        host.WaitUntil(() -> !(host.top() instanceof PelrotixActivity) || host.top().isFinishing(), 15000);
        if (host.top() instanceof UpdateAppActivity && WaitForDialog(host, offer, 5000)) {
            ClickText(host, offer);
        }
    }
}
