// Host part (stands in for the Android device and its user): follows the screens the app opens under Robolectric,
// reads their visible text and clicks views by their text. Used by the start command (AppLauncher) and the tests;
// it creates no app class itself beyond what Robolectric's controllers do.
package com.zalvino.stub.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

public final class Screens {
    /** The screen shown now (the last one started and not finished). */
    public Activity current;
    /** Every screen started so far, in order. */
    public final List<Activity> started = new ArrayList<>();
    private final boolean print;
    private Dialog lastDialog;

    public Screens(boolean print) {
        this.print = print;
    }

    /** Starts an activity the way the launcher intent does and follows the app from there. */
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shown(activity);
        return activity;
    }

    /**
     * Lets the app run: main-looper time advances in 100 ms steps while background work (network, threads) gets real
     * time; each activity the app starts is created and shown. Stops when nothing new happened for quietSteps steps
     * or after maxSteps, or as soon as until matches the current screen.
     */
    public Activity settle(int quietSteps, int maxSteps, Predicate<Activity> until) {
        int quiet = 0;
        for (int i = 0; i < maxSteps && quiet < quietSteps; i++) {
            if (until != null && current != null && until.test(current)) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.interrupted(); // a stray interrupt of the main thread must not cut the background's time
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // woken early: the next step waits again
            }
            quiet++;
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    Activity open = singleTask(cls, next);
                    if (open != null) {
                        current = open;
                        log("== " + cls.getSimpleName() + " (to the front)");
                    } else {
                        shown(Robolectric.buildActivity(cls, next).setup().get());
                    }
                } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                quiet = 0;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                log("  [对话框] " + String.join(" | ", texts(dialog.getWindow().getDecorView())));
                quiet = 0;
            }
        }
        return current;
    }

    /**
     * A device keeps one instance of a singleTask screen in the task: starting it again finishes the screens above
     * the open one and hands that one the intent. Returns the open one, or null (none open, or not singleTask).
     */
    private Activity singleTask(Class<? extends Activity> cls, Intent intent) throws PackageManager.NameNotFoundException {
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        for (int i = started.size() - 1; i >= 0 && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i--) {
            Activity open = started.get(i);
            if (open.getClass() == cls && !open.isFinishing() && !open.isDestroyed()) {
                for (Activity above : started.subList(i + 1, started.size())) {
                    above.finish();
                }
                new Instrumentation().callActivityOnNewIntent(open, intent);
                return open;
            }
        }
        return null;
    }

    public Activity settle() {
        return settle(30, 600, null);
    }

    /** The dialog showing now, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void shown(Activity activity) {
        current = activity;
        started.add(activity);
        shadowOf(Looper.getMainLooper()).idle();
        log("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity.getWindow().getDecorView())));
    }

    private void log(String line) {
        if (print) {
            System.out.println(line);
        }
    }

    /** The visible, non-empty texts of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of the TextView with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible, non-empty texts under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The first visible view under root whose text is exactly text, or null. */
    public static View find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing text, in the dialog on top if there is one, else in the current screen. */
    public boolean click(String text) {
        Dialog dialog = dialog();
        View v = dialog != null ? find(dialog.getWindow().getDecorView(), text) : null;
        if (v == null && current != null) {
            v = find(current.getWindow().getDecorView(), text);
        }
        if (v == null) {
            return false;
        }
        log("  [点击] " + text);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }
}
