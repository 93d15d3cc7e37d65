package com.im.bm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: runs the app with Robolectric as its host (left out of the test run; README).
 * Robolectric creates App from the manifest; this starts the launcher activity, keeps the main
 * looper going, starts each activity the app asks for, and prints each one that comes to the front.
 * It stops after -Dapp.seconds (0: never) or on the command "quit". Commands are read, one a line,
 * from the file -Dapp.commands (default target/app.cmd), as a user would act:
 * tree | click ID | type ID TEXT | back | shot FILE.png | quit   (ID: a view id's name)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long seconds = Long.getLong("app.seconds", 0);
        File commands = new File(System.getProperty("app.commands", "target/app.cmd"));
        commands.getParentFile().mkdirs();
        new FileOutputStream(commands).close();
        System.out.println("[app] " + app.getClass().getName() + " started; commands from " + commands);
        // the user grants what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        try (BufferedReader in = new BufferedReader(new FileReader(commands))) {
            while (System.currentTimeMillis() < end && !stack.isEmpty()) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                for (String line; (line = in.readLine()) != null; ) {
                    if (!command(line.trim())) {
                        return;
                    }
                }
                follow(app);
            }
        }
    }

    /** Starts what the app asked for, and drops finished activities, resuming the one under them. */
    private void follow(Application app) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            start(intent);
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                try {   // only an activity started for a result hands one back
                    shadowOf(stack.peek().get()).receiveResult(done.get().getIntent(),
                            shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started with startActivity
                }
                stack.peek().start().resume();
                front();
            }
        }
    }

    private void start(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info != null ? info.activityInfo.name : null;
        if (name == null) {
            System.out.println("[app] nothing here handles " + intent);
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(cls, intent).setup());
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
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "quit":
                return false;
            case "back":
                activity.onBackPressed();
                break;
            case "tree":
                dump(activity.getWindow().getDecorView(), 0);
                break;
            case "click":   // a touch goes to the nearest view that takes clicks, as on a screen
                View target = view(activity, words[1]);
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                target.performClick();
                break;
            case "type":
                ((TextView) view(activity, words[1])).setText(words.length > 2 ? words[2] : "");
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
                System.out.println("[app] commands: tree | click ID | type ID TEXT | back | shot FILE.png | quit");
        }
        return true;
    }

    private static View view(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.getWindow().getDecorView().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + name + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private static void dump(View v, int depth) {
        StringBuilder line = new StringBuilder("[app] ");
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // an id made in code has no name
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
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
}
