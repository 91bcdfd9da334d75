package com.Pelrotix.Pelrotix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Pelrotix.Pelrotix.IRKeyCode;
import com.Pelrotix.Pelrotix.ui.menu.KaraokeMenu;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mediaDurationMs, 50));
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, repeat);
        KeyEvent up = new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0);
        if (dialog != null && dialog.isShowing()) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else {
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
        Pump(150);
    }

    /** Types into an EditText of the top activity, found by its id name. */
    public void Type(String idName, String text) {
        EditText edit = top().findViewById(Id(idName));
        edit.setText(text);
    }

    public void Click(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(Id(idName)) : null;
        if (view == null) {
            view = top().findViewById(Id(idName));
        }
        view.performClick();
        Pump(200);
    }

    /** The app's view id of that name, else the framework's (button1/button2: an AlertDialog's positive/negative). */
    public int Id(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        return id != 0 ? id : top().getResources().getIdentifier(idName, "id", "android");
    }

    /** The keys of the start command: remote keys, WAIT[:ms], TYPE:<id>=<text>, CLICK:<id>, PHONE:<msgType>[:<field>=<value>;...] (HostPhone). */
    public void Do(String action) {
        if (action.startsWith("WAIT")) {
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

    /** The texts of the dialog that shows, if one does. */
    public static List<String> DialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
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
