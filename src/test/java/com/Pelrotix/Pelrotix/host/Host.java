package com.Pelrotix.Pelrotix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.IRKeyCode;
import com.Pelrotix.Pelrotix.ui.menu.KaraokeMenu;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/**
 * The host's part, for the start and the tests: it runs the activities the app starts (and hands results back),
 * creates the surfaces of the SurfaceViews with a canvas to draw on, delivers remote keys, moves time on, tells
 * Robolectric's MediaPlayer how long each medium plays, and prints and saves what the screen shows.
 */
public final class Host {

    /** Every medium plays this long unless a test says otherwise (the stand-in's media are 3 s). */
    public static int mediaDurationMs = 3000;

    private final Deque<Entry> stack = new ArrayDeque<>();

    /** The intents for other apps (settings, package installer, ...) the app started, in order. */
    public final List<Intent> otherApps = new ArrayList<>();

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public Host() {
        StandInServers.ensureStarted();
        // Native graphics look up their NIO classes on first use: that must be this (main) thread, not an app thread.
        Bitmap warm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        new Canvas(warm).drawText("x", 0, 2, new android.graphics.Paint());
        warm.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(64));
        // Robolectric resets only its own shadows between tests: each test starts with the machine's cards, no disks.
        ShadowHostNetworkUtils.reset();
        ShadowHostStorageManager.reset();
        sNetwork = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mediaDurationMs, 50));
        // A TV box has no touch screen: its windows are never in touch mode, so the remote's D-pad moves the focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /** Starts an activity as the launcher would. */
    public <T extends Activity> T launch(Class<T> activityClass) {
        return launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), activityClass), -1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T launch(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.push(new Entry(controller, requestCode));
            AttachSurfaces(controller.get());
            return (T) controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Creates the surface of every SurfaceView on screen (a GL view keeps none: its renderer draws nothing here). */
    public static void AttachSurfaces(Activity activity) {
        for (View view : Views(activity.getWindow().getDecorView())) {
            if (view instanceof SurfaceView && !(view instanceof android.opengl.GLSurfaceView)) {
                CanvasHolder holder = ((ShadowHostSurfaceView) Shadow.extract(view)).getCanvasHolder();
                if (!holder.isCreated()) {
                    holder.create(1280, 720);
                }
            }
        }
    }

    /** Runs the activities the top one starts or ends, as the system would. */
    private void Step() {
        Activity top = top();
        if (top == null) {
            return;
        }
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        if (started != null) {
            ComponentName component = started.intent.getComponent();
            if (component != null && component.getPackageName().equals(top.getPackageName())) {
                if ((started.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0 && started.requestCode < 0 && top.isFinishing()) {
                    Finish(stack.pop(), top);
                }
                launch(started.intent, started.requestCode);
            } else {
                System.out.println("[host] intent for another app: " + started.intent);
                otherApps.add(started.intent);
                Settings(started.intent.getAction());
                if (started.requestCode >= 0) {
                    // The other app's screen covers this one and returns nothing: the result comes while paused.
                    stack.peek().controller.pause();
                    shadowOf(top).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
                    stack.peek().controller.resume();
                }
            }
            return;
        }
        if (top.isFinishing()) {
            Entry entry = stack.pop();
            Finish(entry, top);
        }
    }

    /** What the user does in the system's settings screens: mends the network, allows this app to install apps. */
    private static void Settings(String action) {
        if (android.provider.Settings.ACTION_WIFI_SETTINGS.equals(action)) {
            Network(true);
        } else if (android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(action)) {
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        }
    }

    private static NetworkInfo sNetwork;

    /** Takes the network away (the cable pulled out) or gives it back. */
    public static void Network(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on && connectivity.getActiveNetworkInfo() != null) {
            sNetwork = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
        } else if (on && sNetwork != null) {
            shadowOf(connectivity).setActiveNetworkInfo(sNetwork);
        }
    }

    /** Closes the app (every screen, as leaving it) and starts it again from its first screen; its files stay. */
    public void Restart() {
        Class<? extends Activity> first = stack.peekLast().controller.get().getClass();
        while (!stack.isEmpty()) {
            Entry entry = stack.pop();
            entry.controller.get().finish();
            entry.controller.pause().stop().destroy();
        }
        // the app's windows go with it, the dialogs it left open among them
        for (Dialog dialog = Shown(); dialog != null; dialog = Shown()) {
            dialog.dismiss();
        }
        Pump(500);
        launch(first);
    }

    private void Finish(Entry entry, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        entry.controller.pause().stop().destroy();
        Activity parent = top();
        if (parent != null && entry.requestCode >= 0) {
            shadowOf(parent).receiveResult(new Intent(finished, finished.getClass()), shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    /** Moves time on: the main looper runs what is due while the app's own threads work. */
    public void Pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Pumps until the condition holds; false if it did not within the time. */
    public boolean WaitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Pump(100);
        }
        return condition.getAsBoolean();
    }

    /** A remote key by name: an IRKeyCode name (NEW_SONG_MENU), an Android one (DPAD_DOWN, 5) or a number. */
    public static int KeyCode(String name) {
        try {
            return IRKeyCode.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
            if (code == KeyEvent.KEYCODE_UNKNOWN) {
                throw new IllegalArgumentException("unknown key " + name);
            }
            return code;
        }
    }

    /** Presses and releases a key on the top window (a dialog's, if one shows). */
    public void Press(String name) {
        Press(KeyCode(name), 0);
    }

    public void Press(int keyCode, int repeat) {
        Key(KeyEvent.ACTION_DOWN, keyCode, repeat);
        Key(KeyEvent.ACTION_UP, keyCode, 0);
        Pump(150);
    }

    /**
     * A key as the remote's receiver delivers it: to the window on top (the dialog's, if one shows) through its
     * view root, which hands it to the focused view, the dialog or the activity, and moves the focus on a D-pad
     * key that none of them takes.
     */
    private void Key(int action, int keyCode, int repeat) {
        View decor = TopWindow();
        long now = android.os.SystemClock.uptimeMillis();
        if (!decor.hasWindowFocus()) {
            decor.getViewRootImpl().windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, keyCode, repeat, 0,
                android.view.KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, android.view.InputDevice.SOURCE_KEYBOARD | android.view.InputDevice.SOURCE_DPAD));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds a key down (the remote repeats it) and releases it. */
    public void Hold(String name) {
        for (int repeat = 0; repeat <= 5; repeat++) {
            Key(KeyEvent.ACTION_DOWN, KeyCode(name), repeat);
            Pump(60);
        }
        Key(KeyEvent.ACTION_UP, KeyCode(name), 0);
        Pump(150);
    }

    /** TYPE:<id>=<text> sets the field's text; TYPE:=<text> (no id) types into the field that has the focus, at its
     *  cursor, as the box's on-screen keyboard does. */
    public void Type(String idName, String text) {
        if (!idName.isEmpty()) {
            ((EditText) Find(idName)).setText(text);
            return;
        }
        EditText field = (EditText) TopWindow().findFocus();
        int start = Math.max(0, field.getSelectionStart()), end = Math.max(0, field.getSelectionEnd());
        field.getText().replace(Math.min(start, end), Math.max(start, end), text);
        Pump(200);
    }

    public void Click(String idName) {
        Find(idName).performClick();
        Pump(200);
    }

    private View Find(String idName) {
        Dialog dialog = Shown();
        View view = dialog != null ? dialog.findViewById(Id(idName)) : null;
        return view != null ? view : top().findViewById(Id(idName));
    }

    /** The host's speech recognizer: a recognition service the system lists (Robolectric's SpeechRecognizer then
     *  delivers what the user says, Say). */
    public static void InstallRecognizer() {
        ComponentName service = new ComponentName("host.speech", "host.speech.RecognitionService");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new android.content.IntentFilter(android.speech.RecognitionService.SERVICE_INTERFACE));
    }

    /** The user speaks to the recognizer that listens: it hears the words (alternatives split by ';'). */
    public void Say(String words) {
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words.split(";"))));
        recognizer.triggerOnResults(results);
        Pump(200);
    }

    /** The app's view id of that name, else the framework's (button1/button2: an AlertDialog's positive/negative). */
    public int Id(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        return id != 0 ? id : top().getResources().getIdentifier(idName, "id", "android");
    }

    /** The keys of the start command: remote keys, WAIT[:ms], HOLD:<key>, TYPE:[<id>]=<text>, CLICK:<id>, SAY:<words>,
     *  NETWORK:off|on, RESTART, PHONE:<msgType>[:<field>=<value>;...] (HostPhone). */
    public void Do(String action) {
        if (action.startsWith("HOLD:")) {
            Hold(action.substring(5));
        } else if (action.startsWith("SAY:")) {
            Say(action.substring(4));
        } else if (action.startsWith("NETWORK:")) {
            Network("on".equals(action.substring(8)));
            Pump(200);
        } else if (action.equals("RESTART")) {
            Restart();
        } else if (action.startsWith("WAIT")) {
            Pump(action.contains(":") ? Long.parseLong(action.substring(5)) : 2000);
        } else if (action.startsWith("TYPE:")) {
            String[] parts = action.substring(5).split("=", 2);
            Type(parts[0], parts[1]);
        } else if (action.startsWith("CLICK:")) {
            Click(action.substring(6));
        } else if (action.startsWith("PHONE:")) {
            HostPhone.Do(this, action.substring(6));
        } else {
            Press(action);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // What the screen shows

    public static List<View> Views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(Views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /** The visible texts of a window. */
    public static List<String> Texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : Views(root)) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The dialog on top: the last shown that still shows (one shown over another leaves it showing when closed). */
    public static Dialog Shown() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The window on top: the dialog's that shows, else the top activity's. */
    private View TopWindow() {
        Dialog dialog = Shown();
        return (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
    }

    /** The texts of the dialog that shows, if one does. */
    public static List<String> DialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = Shown();
        if (dialog == null) {
            return texts;
        }
        if (dialog instanceof AlertDialog) {
            CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
            if (message != null) {
                texts.add(message.toString());
            }
        }
        texts.addAll(Texts(dialog.getWindow().getDecorView()));
        return texts;
    }

    /** KaraokeMenu's current menu: its id, title, message and items. */
    public static String MenuState(KaraokeMenu menu) {
        StringBuilder out = new StringBuilder();
        Object current = Field(menu, "mudfCurrentMenu");
        out.append("menu on: ").append(menu.IsMenuON()).append(", ready: ").append(menu.IsReady()).append('\n');
        if (current != null) {
            out.append("menu ").append(Field(current, "MenuID")).append(": ").append(Field(current, "TitleString"))
               .append(" (page ").append(Field(current, "CurrentPage")).append('/').append(Field(current, "TotalPages"))
               .append(", cursor ").append(Field(current, "CousorIndex")).append(")\n");
            Object[] records = (Object[]) Field(current, "Record");
            Object[] contents = (Object[]) Field(current, "ItemContent");
            int items = (Integer) Field(current, "ItemsOnMenu");
            for (int i = 0; i < items; i++) {
                String line = null;
                if (records != null && i < records.length && records[i] != null && Field(records[i], "SongName") != null) {
                    line = Field(records[i], "No") + " " + Field(records[i], "SongName") + " / " + Field(records[i], "Singer");
                } else if (contents != null && i < contents.length && contents[i] != null) {
                    Object item = Field(contents[i], "SetupItem");
                    Object value = Field(contents[i], "SetupContent");
                    Object text = Field(contents[i], "ItemContent");
                    line = item != null ? item + " " + (value == null ? "" : value) : String.valueOf(text);
                }
                if (line != null) {
                    out.append("  ").append(i).append(": ").append(line).append('\n');
                }
            }
        }
        if (Boolean.TRUE.equals(Field(menu, "mbfDisplayMuteIconFlag"))) {
            out.append("icon: mute\n");
        }
        Object message = Field(menu, "mOnScreenMessage");
        if (message != null && !message.toString().isEmpty()) {
            out.append("message: ").append(message).append('\n');
        }
        return out.toString();
    }

    public static Object Field(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    public static KaraokeMenu FindMenu(Activity activity) {
        for (View view : Views(activity.getWindow().getDecorView())) {
            if (view instanceof KaraokeMenu) {
                return (KaraokeMenu) view;
            }
        }
        return null;
    }

    /** Prints what the screen shows. */
    public String Screen() {
        Activity top = top();
        StringBuilder out = new StringBuilder();
        out.append("activity: ").append(top == null ? "(none)" : top.getClass().getSimpleName()).append('\n');
        if (top != null) {
            for (String text : Texts(top.getWindow().getDecorView())) {
                out.append("  text: ").append(text).append('\n');
            }
            for (String text : DialogTexts()) {
                out.append("  dialog: ").append(text).append('\n');
            }
            View focus = TopWindow().findFocus();
            if (focus != null && !(focus instanceof SurfaceView)) {
                out.append("  focus: ").append(focus instanceof TextView && !(focus instanceof EditText)
                        ? ((TextView) focus).getText() : focus.getClass().getSimpleName()).append('\n');
            }
            Object song = Field(top, "mCurrentSong");
            if (song != null) {
                out.append("playing: ").append(Field(song, "No")).append(' ').append(Field(song, "SongName")).append('\n');
            }
            KaraokeMenu menu = FindMenu(top);
            if (menu != null) {
                out.append(MenuState(menu));
            }
        }
        return out.toString();
    }

    /** Saves a picture of the screen: the window with what each surface shows. */
    public void SavePng(File file) throws IOException {
        Activity top = top();
        View decor = top.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        decor.draw(canvas);
        for (View view : Views(decor)) {
            if (view instanceof SurfaceView && !(view instanceof android.opengl.GLSurfaceView)) {
                Bitmap surface = ((ShadowHostSurfaceView) Shadow.extract(view)).getCanvasHolder().getBitmap();
                if (surface != null) {
                    canvas.drawBitmap(surface, 0, 0, null);
                }
            }
        }
        Dialog dialog = Shown();
        if (dialog != null) {
            dialog.getWindow().getDecorView().draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    /** Tells Robolectric's MediaPlayer that a file plays for the given time. */
    public static void Media(String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 50));
    }
}
