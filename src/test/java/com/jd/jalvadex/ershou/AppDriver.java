package com.jd.jalvadex.ershou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvadex.ershou.R;
import com.jd.jalvadex.JalvaDexLibrary.network.JalvaDexRequest;
import com.jd.jalvadex.ershou.member.login.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import market.server.MarketServer;

/** Runs the app in Robolectric as Android would: the backend stand-in, started activities followed, results handed back. */
public class AppDriver {
    public final MarketServer server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();

    public AppDriver() {
        // The request layer's params are static and outlive the test that signed a user in.
        JalvaDexRequest.removeParam("uin");
        JalvaDexRequest.removeParam("appToken");
        server = MarketServer.start();
        System.setProperty("server.url", server.url());
    }

    /** A user registered on the server and signed in on the device as the login screens leave it (the stored user, uin and appToken). */
    public Map<String, Object> signIn(String phone) {
        Map<String, Object> user = server.addUser(phone, "abc123");
        UserUtils.saveUserInfo(RuntimeEnvironment.getApplication(), new Gson().toJson(user));
        JalvaDexRequest.setParamsValueForKey("uin", String.valueOf(user.get("uin")));
        JalvaDexRequest.setParamsValueForKey("appToken", String.valueOf(user.get("appToken")));
        return user;
    }

    /** Closes the screens still open (so they leave the event bus, which outlives the test) and stops the server. */
    public void close() {
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        server.stop();
        System.clearProperty("server.url");
    }

    /** Finishes the open screens from the top, as the back key would, each handing its result on. */
    public void finishAll() {
        for (Activity a; (a = top()) != null; settle(100)) a.finish();
    }

    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent, -1);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent, int requestCode) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            stack.push(c);
            requestCodes.push(requestCode);
            intents.push(intent);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Lets the looper, its clock and the network run for ms milliseconds, following the activities the app starts and finishes. */
    public Activity settle(long ms) {
        return run(ms, () -> false);
    }

    /** Runs as settle does until done holds; gives up after ms, or 30 s on a slower, loaded machine. */
    public Activity settle(long ms, BooleanSupplier done) {
        return run(Math.max(ms, 30000), done);
    }

    private Activity run(long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !stack.isEmpty() && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return top();
    }

    private void step() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(c.get()).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null
                        && next.intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    start(next.intent, next.requestCode);
                }
            }
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            int requestCode = requestCodes.pop();
            Intent intent = intents.pop();
            ShadowActivity s = shadowOf(done.get());
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                if (requestCode >= 0) {
                    shadowOf(stack.peek().get()).receiveResult(intent, s.getResultCode(), s.getResultIntent());
                }
                stack.peek().resume();
            }
        }
    }

    /** On a publish page: the address row, then 浙江省, 杭州市, 西湖区 on the region screens it opens, back on the page. */
    public void pickAddress(Activity publish) {
        publish.findViewById(R.id.lly_publisher_address).performClick();
        for (String place : new String[]{"浙江省", "杭州市", "西湖区"}) {
            click(settle(2000, () -> texts(top()).contains(place)).getWindow().getDecorView(), place);
        }
        settle(2000, () -> top() == publish);
    }

    /** The user drags the list's end upwards (fromEnd) or its top downwards. */
    public void drag(ListView l, boolean fromEnd) {
        if (fromEnd) {
            l.setSelection(l.getCount() - 1);
            settle(100);
            l.scrollListBy(2000);
            settle(100);
        }
        View p = (View) l.getParent();
        long t = SystemClock.uptimeMillis();
        float y0 = fromEnd ? 300 : 20, y1 = fromEnd ? 20 : 300;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (y0 + y1) / 2, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y1, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** The texts of the visible TextViews of a screen, in layout order. */
    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The first shown TextView whose text is text, or null. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    public static void click(View root, String text) {
        click(find(root, text));
    }

    /** Clicks the view or, when it has no click listener, the nearest parent that has one or the list row it stands in. */
    public static void click(View v) {
        for (; !v.hasOnClickListeners(); v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                return;
            }
        }
        v.performClick();
    }

    /** A small PNG written at f, as a camera, album or crop leaves one. */
    public static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The path of a small PNG named name on external storage. */
    public static String picture(String name) throws Exception {
        return png(new File(Environment.getExternalStorageDirectory(), name + ".png")).getPath();
    }
}
