package com.im.bm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: runs the app with Robolectric as its host (left out of the test run; README).
 * Robolectric creates App from the manifest on a Chinese phone; this starts the launcher activity, keeps
 * the main looper going, runs the screens and services the app asks for in a phone's order, and prints
 * each screen that comes to the front and each toast. It stops after -Dapp.seconds (0: never) or on the
 * command "quit". Commands are read, one a line, from the file -Dapp.commands (default target/app.cmd):
 * it acts only as the user's finger and as the phone's parts (camera, microphone, speaker, storage,
 * address book, other apps), and calls no class of the app. The README lists the commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi", shadows = {AppLauncher.Services.class, AppLauncher.Toasts.class,
        AppLauncher.Lens.class, AppLauncher.Recorder.class, AppLauncher.Speaker.class})
public class AppLauncher {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Requests for a result that nothing here answers (the gallery): pick answers the newest. */
    private final Deque<Intent> asked = new ArrayDeque<>();
    /** After home, until open. */
    private boolean away;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long seconds = Long.getLong("app.seconds", 0);
        File commands = new File(System.getProperty("app.commands", "target/app.cmd"));
        commands.getParentFile().mkdirs();
        new FileOutputStream(commands).close();
        System.out.println("[app] " + app.getClass().getName() + " started; commands from " + commands);
        // the user grants what the app asks for; the phone is on Wi-Fi and has a back camera and an address book
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        network("wifi");
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
                ShadowCamcorderProfile.createProfile(10, 1, 2, 3, 1000000, 15, 320, 240, 3, 64000, 44100, 1));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        start(launchIntent());
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        try (BufferedReader in = new BufferedReader(new FileReader(commands))) {
            while (System.currentTimeMillis() < end) {   // with no screen left, the app waits for open
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                String line = in.readLine();   // a command a turn, so that the screen follows each
                try {
                    if (line != null && !command(line.trim())) {
                        return;
                    }
                } catch (Exception | AssertionError e) {
                    System.out.println("[app] failed: " + e);
                }
                follow(app);
                Lens.show();
            }
        }
    }

    private static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts what the app asked for, stops what stopped itself, and closes finished screens. */
    private void follow(Application app) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(intent);
        }
        Services.stopStopped();
        for (ActivityController<? extends Activity> screen : new ArrayList<>(stack)) {
            if (screen.get().isFinishing() && screen != stack.peek()) {
                stack.remove(screen);
                screen.destroy();
            }
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            if (!away) {
                done.pause();
            }
            if (!stack.isEmpty()) {
                try {   // only an activity started for a result hands one back
                    shadowOf(stack.peek().get()).receiveResult(done.get().getIntent(),
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started with startActivity
                }
                if (!away) {
                    stack.peek().restart().resume();
                    front();
                }
            }
            if (!away) {
                done.stop();
            }
            done.destroy();
        }
    }

    private void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // an installer file goes to the phone's package installer, a host program
        ResolveInfo info = "application/vnd.android.package-archive".equals(intent.getType()) ? null
                : app.getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info != null ? info.activityInfo.name : null;
        if (name == null && Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intent.getAction())) {   // the user allows it
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            shadowOf(stack.peek().get()).receiveResult(intent, Activity.RESULT_OK, null);
            return;
        }
        if (name == null) {
            File file = "file".equals(intent.getScheme()) ? new File(intent.getData().getPath()) : null;
            System.out.println("[app] nothing here handles " + intent + (file == null ? "" : " (" + file.getName() + ", "
                    + file.length() + " bytes)") + (stack.isEmpty() ? "" : "; pick answers it"));
            asked.push(intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            int flags = intent.getFlags();
            List<ActivityController<? extends Activity>> closed = new ArrayList<>();
            ActivityController<? extends Activity> top = null;
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                closed.addAll(stack);
            } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {   // the screens above cls close
                for (ActivityController<? extends Activity> screen : stack) {
                    if (screen.get().getClass() == cls) {
                        top = screen;
                        break;
                    }
                    closed.add(screen);
                }
                if (top == null) {
                    closed.clear();
                } else if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                    closed.add(top);
                    top = null;
                }
            }
            if (!stack.isEmpty() && !away) {
                stack.peek().pause();
            }
            ActivityController<? extends Activity> below = stack.peek();
            stack.removeAll(closed);
            if (top != null) {   // the running screen gets the intent
                top.newIntent(intent);
                (top == below ? top : top.restart()).resume();
            } else {
                stack.push(Robolectric.buildActivity(cls, intent).setup());
            }
            if (below != null && !away && below != stack.peek()) {
                below.stop();
            }
            for (ActivityController<? extends Activity> screen : closed) {
                screen.destroy();
            }
            away = false;
            front();
        } catch (Exception e) {
            System.out.println("[app] " + name + " failed to start: " + e);
            e.printStackTrace(System.out);
        }
    }

    private void front() {
        System.out.println("[app] front: " + stack.peek().get().getClass().getName());
    }

    private boolean command(String line) throws Exception {
        if (line.isEmpty()) {
            return true;
        }
        System.out.println("[app] > " + line);
        Activity activity = stack.isEmpty() ? null : stack.peek().get();
        String[] words = line.split(" ");
        String rest = words.length > 2 ? line.split(" ", 3)[2] : "";
        switch (words[0]) {
            case "quit":
                return false;
            case "back":   // the topmost window: a dialog or popup closes, else the screen goes back
                View top = windows().get(0);
                if (top == activity.getWindow().getDecorView()) {
                    activity.onBackPressed();
                } else {
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "tree":
                for (View window : windows()) {
                    System.out.println("[app] window " + window.getClass().getSimpleName());
                    dump(window, 1);
                }
                break;
            case "click":   // click ID [N]
            case "longclick":
                touch(find(words, words.length), words[0].equals("longclick"));
                break;
            case "type":   // type ID [N] TEXT
                boolean nth = words.length > 3 && words[2].matches("\\d+");
                TextView field = (TextView) find(words[1], nth ? Integer.parseInt(words[2]) : 1);
                field.requestFocus();
                field.setText(nth ? line.split(" ", 4)[3] : rest);
                break;
            case "enter":   // the keyboard's action key on a field, or on the focused one
                TextView typed = (TextView) (words.length > 1 ? find(words[1], 1) : windows().get(0).findFocus());
                int action = typed.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                typed.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                break;
            case "hold":   // hold ID [N] MS: a finger rests on the view, then lets go
                View held = find(words, words.length - 1);
                long down = drag(held, 0, 0, MotionEvent.ACTION_DOWN, 0);
                idle(Long.parseLong(words[words.length - 1]));
                drag(held, 0, 0, MotionEvent.ACTION_UP, down);
                break;
            case "draw":   // draw ID CELLS: a finger through the dots of a 3x3 grid, numbered 1-9 row by row
                View grid = find(words, words.length - 1);
                float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
                long started = 0;
                for (char c : words[words.length - 1].toCharArray()) {
                    int n = c - '1';
                    float x = (grid.getWidth() - 3 * cell) / 2 + (n % 3 + 0.5f) * cell - grid.getWidth() / 2f;
                    float y = (grid.getHeight() - 3 * cell) / 2 + (n / 3 + 0.5f) * cell - grid.getHeight() / 2f;
                    started = drag(grid, x, y, started == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, started);
                }
                drag(grid, 0, 0, MotionEvent.ACTION_UP, started);
                break;
            case "scroll":   // scroll ID [DY]: a finger drags the view DY pixels up (default half its height)
                swipe(find(words[1], 1), words.length > 2 ? Float.parseFloat(words[2]) : 0);
                break;
            case "turn":   // turn ID [N] STEPS: a wheel (NumberPicker) turns STEPS rows on (negative: back), by its arrow keys
                View wheel = find(words, words.length - 1);
                int steps = Integer.parseInt(words[words.length - 1]);
                for (int i = 0; i < Math.abs(steps); i++) {
                    int key = steps > 0 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
                    wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                    wheel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
                    frames(wheel.getRootView(), 500);
                }
                break;
            case "pick":   // pick FILE...: the gallery or file chooser answers the newest request with files
                Intent data = new Intent();
                ClipData clip = ClipData.newRawUri(null, uri(words[1]));
                for (int i = 2; i < words.length; i++) {
                    clip.addItem(new ClipData.Item(uri(words[i])));
                }
                if (words.length > 2) {
                    data.setClipData(clip);
                } else {
                    data.setData(uri(words[1]));
                }
                shadowOf(activity).receiveResult(asked.pop(), Activity.RESULT_OK, data);
                break;
            case "share":   // share FILE [TYPE]: another app sends a file here
                String type = words.length > 2 ? words[2] : URLConnection.guessContentTypeFromName(words[1]);
                start(new Intent(Intent.ACTION_SEND).setType(type == null ? "application/octet-stream" : type)
                        .putExtra(Intent.EXTRA_STREAM, uri(words[1])).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case "put":   // put FILE: a file on the phone's storage
                File put = new File(Environment.getExternalStorageDirectory(), new File(words[1]).getName());
                Files.copy(new File(words[1]).toPath(), put.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("[app] on the phone: " + put);
                break;
            case "camera":   // camera FILE [CLIP]: the picture the camera sees; a video it records is CLIP
                Lens.see(new File(words[1]));
                Recorder.filmed = new File(words.length > 2 ? words[2] : words[1]);
                break;
            case "mic":   // mic FILE: what the microphone hears
                Recorder.heard = new File(words[1]);
                break;
            case "network":   // network wifi|mobile: the phone's network
                network(words[1]);
                break;
            case "contact":   // contact NAME NUMBER: a row of the address book
                AddressBook.rows.add(new String[] {words[1], rest});
                break;
            case "home":   // the app goes to the background
                stack.peek().pause().stop();
                away = true;
                break;
            case "open":   // and comes back, or starts again after its last screen closed
                if (stack.isEmpty()) {
                    start(launchIntent());
                } else if (away) {
                    away = false;
                    stack.peek().restart().resume();
                    front();
                }
                break;
            case "shot":
                View root = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(words[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            default:
                System.out.println("[app] commands (README): tree | click ID [N] | longclick ID [N] | type ID [N] TEXT"
                        + " | enter [ID] | hold ID MS | draw ID CELLS | scroll ID [DY] | turn ID STEPS | back | home"
                        + " | open | pick FILE... | share FILE [TYPE] | put FILE | camera FILE [CLIP] | mic FILE"
                        + " | network wifi|mobile | contact NAME NUMBER | shot FILE.png | quit");
        }
        return true;
    }

    /** The phone is on Wi-Fi or on a mobile network. */
    private static void network(String type) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private static Uri uri(String path) {
        return Uri.fromFile(new File(path).getAbsoluteFile());
    }

    /** The windows over the front screen, topmost first: overlays, its popups and dialogs, then the screen. */
    private List<View> windows() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("no screen is open (open starts the app)");
        }
        Activity front = stack.peek().get();
        List<View> on = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = root.getContext();
            boolean screen = context.getClass().getSimpleName().equals("DecorContext");   // a screen's own window
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if ((screen ? root == front.getWindow().getDecorView() : context == front || !(context instanceof Activity))
                    && root.getVisibility() == View.VISIBLE) {
                on.add(0, root);
            }
        }
        return on.isEmpty() ? Collections.singletonList(front.getWindow().getDecorView()) : on;
    }

    /** The view of a command's ID [N] in words 1 to end: the last is N only when it is a number, else part of ID. */
    private View find(String[] words, int end) {
        boolean nth = end > 2 && words[end - 1].matches("\\d+");
        return find(String.join(" ", List.of(words).subList(1, nth ? end - 1 : end)),
                nth ? Integer.parseInt(words[end - 1]) : 1);
    }

    /**
     * The n-th view (from 1) named name, searched for over the windows, topmost first: by its id's name,
     * else by its text, else by its class.
     */
    private View find(String name, int n) {
        List<View> found = new ArrayList<>();
        for (int by = 0; by < 3 && found.isEmpty(); by++) {
            for (View window : windows()) {
                collect(window, name, by, found);
            }
        }
        if (found.size() < n) {
            throw new IllegalArgumentException("no view " + name + (n > 1 ? " " + n : "") + " on the screen");
        }
        return found.get(n - 1);
    }

    private static void collect(View v, String name, int by, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (by == 0 ? name.equals(idName(v)) : by == 1 ? v instanceof TextView
                && name.equals(((TextView) v).getText().toString()) : v.getClass().getSimpleName().equals(name)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), name, by, found);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException madeInCode) {
            return null;
        }
    }

    /** A tap or a long press goes to the nearest view that takes it, or to the row of a list. */
    private static void touch(View view, boolean longPress) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (longPress ? at.isLongClickable() : at.isClickable()) {
                if (!at.isEnabled()) {
                    throw new IllegalStateException("it is not enabled");
                }
                if (longPress) {
                    at.performLongClick();
                } else {
                    at.performClick();
                }
                return;
            }
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                if (!longPress) {
                    list.performItemClick(at, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, at, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
        throw new IllegalStateException("nothing there takes it");
    }

    /** A finger's event at (dx, dy) from the view's centre, sent to its window; returns the down time. */
    private static long drag(View view, float dx, float dy, int action, long down) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down == 0 ? now : down, now, action,
                at[0] + view.getWidth() / 2f + dx, at[1] + view.getHeight() / 2f + dy, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        idle(20);
        return down == 0 ? now : down;
    }

    /** A slow drag of dy pixels upwards from the view's centre. */
    private static void swipe(View view, float dy) {
        float by = dy != 0 ? dy : view.getHeight() / 2f;
        long down = drag(view, 0, by / 2, MotionEvent.ACTION_DOWN, 0);
        for (int i = 1; i <= 10; i++) {
            drag(view, 0, by / 2 - by * i / 10, MotionEvent.ACTION_MOVE, down);
        }
        idle(300);
        drag(view, 0, -by / 2, MotionEvent.ACTION_UP, down);
    }

    /** The screen shows the window for ms: each frame draws it, which moves its scrolls on. */
    private static void frames(View window, long ms) {
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 20) {
            idle(20);
            window.draw(screen);
        }
    }

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void dump(View v, int depth) {
        StringBuilder line = new StringBuilder("[app] ");
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(v.getClass().getSimpleName());
        if (idName(v) != null) {
            line.append(" #").append(idName(v));
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof CompoundButton) {
            line.append(((CompoundButton) v).isChecked() ? " [on]" : " [off]");
        }
        if (v.getVisibility() == View.VISIBLE) {
            System.out.println(line);
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth + 1);
            }
        }
    }

    /** The phone's services: one instance a class, started or bound, destroyed once stopped and unbound. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class Services extends ShadowContextImpl {
        private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        private static final Set<String> started = new HashSet<>();
        private static final Map<ServiceConnection, Intent> bound = new HashMap<>();
        private static int startId;

        /**
         * In the map before it is created, so that a start while it is being created reaches it; onCreate is
         * called alone, since create() runs the main looper, where a start posted later would come first.
         */
        private static Service run(Intent intent) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = running.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
                running.put(name, service);
                service.get().onCreate();
            }
            return service.get();
        }

        @Implementation
        protected ComponentName startService(Intent intent) {
            new Handler(Looper.getMainLooper()).post(() -> {
                started.add(intent.getComponent().getClassName());
                run(intent).onStartCommand(intent, 0, ++startId);
            });
            return intent.getComponent();
        }

        @Implementation
        protected boolean stopService(Intent intent) {
            started.remove(intent.getComponent().getClassName());
            new Handler(Looper.getMainLooper()).post(Services::stopStopped);
            return running.containsKey(intent.getComponent().getClassName());
        }

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            new Handler(Looper.getMainLooper()).post(() -> {
                bound.put(connection, intent);
                connection.onServiceConnected(intent.getComponent(), run(intent).onBind(intent));
            });
            return true;
        }

        @Implementation
        protected void unbindService(ServiceConnection connection) {
            Intent intent = bound.remove(connection);
            if (intent != null && !bound.containsValue(intent)) {
                running.get(intent.getComponent().getClassName()).get().onUnbind(intent);
            }
            stopStopped();
        }

        /** Destroys each service that is stopped (by stopService or stopSelf) and bound to nothing. */
        static void stopStopped() {
            List<ServiceController<? extends Service>> stopped = new ArrayList<>();
            running.entrySet().removeIf(service -> {
                String name = service.getKey();
                if (shadowOf(service.getValue().get()).isStoppedBySelf()) {
                    started.remove(name);
                }
                boolean inUse = started.contains(name)
                        || bound.values().stream().anyMatch(i -> i.getComponent().getClassName().equals(name));
                if (!inUse) {
                    stopped.add(service.getValue());
                }
                return !inUse;
            });
            stopped.forEach(ServiceController::destroy);   // a destroy may unbind, which comes back here
        }
    }

    /** Each toast as it shows. */
    @Implements(Toast.class)
    public static class Toasts extends ShadowToast {
        @Implementation
        @Override
        protected void show() {
            super.show();
            System.out.println("[app] toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The back camera: a photo is the picture it sees (camera FILE), and so is each preview frame. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        static Bitmap seen;
        /** That picture as a preview frame (NV21). */
        private static byte[] frame;
        private static Camera previewing;
        @RealObject
        private Camera real;

        /** What the camera sees from now on. */
        static void see(File picture) {
            seen = BitmapFactory.decodeFile(picture.getPath());
            int w = seen.getWidth();
            int h = seen.getHeight();
            int[] pixels = new int[w * h];
            seen.getPixels(pixels, 0, w, 0, 0, w, h);
            frame = new byte[w * h + 2 * ((w + 1) / 2) * ((h + 1) / 2)];
            java.util.Arrays.fill(frame, (byte) 128);
            for (int i = 0; i < pixels.length; i++) {
                frame[i] = (byte) ((299 * (pixels[i] >> 16 & 255) + 587 * (pixels[i] >> 8 & 255)
                        + 114 * (pixels[i] & 255)) / 1000);
            }
        }

        @Implementation
        @Override
        protected void setPreviewCallback(Camera.PreviewCallback callback) {
            super.setPreviewCallback(callback);
            previewing = callback == null ? null : real;
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            if (seen == null) {
                super.takePicture(shutter, raw, jpeg);
                return;
            }
            ByteArrayOutputStream photo = new ByteArrayOutputStream();
            seen.compress(Bitmap.CompressFormat.JPEG, 90, photo);
            jpeg.onPictureTaken(photo.toByteArray(), real);
        }

        /** Hands the camera's preview, if one is shown, a frame of what it sees. */
        static void show() {
            if (previewing == null || seen == null) {
                return;
            }
            Camera.Parameters parameters = previewing.getParameters();
            parameters.setPreviewSize(seen.getWidth(), seen.getHeight());
            previewing.setParameters(parameters);
            ((ShadowCamera) Shadow.extract(previewing)).invokePreviewCallback(frame);
        }
    }

    /** The microphone hears mic FILE, the camera records camera's CLIP: the file fills as recording starts. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        static File heard;
        static File filmed;

        @Implementation
        @Override
        protected void start() {
            super.start();
            boolean video = getVideoSource() == MediaRecorder.VideoSource.CAMERA;
            File from = video ? filmed : heard;
            try {
                if (from != null) {
                    Files.copy(from.toPath(), new File(getOutputPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            if (video && Lens.seen != null) {
                ShadowMediaMetadataRetriever.addFrame(getOutputPath(), 0, Lens.seen);
            }
        }
    }

    /** The speaker: prints what plays. */
    @Implements(MediaPlayer.class)
    public static class Speaker extends ShadowMediaPlayer {
        private String playing;

        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            super.setDataSource(path);
            playing = path;
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            System.out.println("[app] speaker plays " + playing);
        }
    }

    /** The address book (contact NAME NUMBER); what the app writes into it is taken and not kept. */
    public static class AddressBook extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection != null ? projection : new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < rows.size(); i++) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : columns) {
                    row.add(column.equals(ContactsContract.Contacts._ID) ? (Object) (long) (i + 1)
                            : column.equals(ContactsContract.Contacts.DISPLAY_NAME) ? rows.get(i)[0]
                            : column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? rows.get(i)[1]
                            : column.equals(ContactsContract.Contacts.SORT_KEY_PRIMARY) ? rows.get(i)[0] : null);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, rows.size() + 1000);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
