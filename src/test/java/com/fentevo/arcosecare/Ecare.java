package com.fentevo.arcosecare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fentevo.arcosecare.base.activities.LoginTypeActivity;
import com.fentevo.arcosecare.base.activities.SignatureActivity;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ecarestub.EcareServer;

/** Test support: the ECare stand-in on the port that ecare.base.url names, and waiting for answers. */
public final class Ecare {
    private static EcareServer server;

    /** The stand-in, started once for the run and reset to its seed data for each caller. */
    public static EcareServer fresh() throws Exception {
        if (server == null) {
            server = new EcareServer(Integer.getInteger("ecare.port"), new File("stubs/ecare/seed.json"));
            server.start();
        }
        server.reset();
        // FileProvider keeps its paths for the run, while each test has its own storage folders.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        return server;
    }

    /** Stops the stand-in, as a lost connection would; the next fresh() starts it again. */
    public static void offline() {
        server.stop();
        server = null;
    }

    /** A fast, connected Wi-Fi network. */
    public static void connectWifi() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Runs the main looper until the condition holds, while network answers come in. The looper's
     * clock moves on with the real time waited, so delayed work (timeouts, retries) runs as on a
     * device.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the launcher's form and returns the login screen once it has answered. */
    public static LoginTypeActivity logIn(String code, String password) {
        final LoginTypeActivity login = Robolectric.setupActivity(LoginTypeActivity.class);
        ((EditText) login.findViewById(R.id.edit_employee_code)).setText(code);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        await(() -> login.isFinishing() || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        return login;
    }

    /** Lays the list out as a device's next frame would, so that its rows are its children. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /** A stroke from (10,10) through (60,40) to (90,70), as a finger would draw it. */
    public static void draw(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 70, 0));
    }

    /**
     * Plays the signature screen that the activity started: signs, saves and hands the result
     * back. Returns the intent that started it.
     */
    public static Intent sign(Activity from) {
        Intent signing = shadowOf(from).getNextStartedActivityForResult().intent;
        SignatureActivity signature = Robolectric.buildActivity(SignatureActivity.class, signing).setup().get();
        draw(signature.findViewById(R.id.signature_view));
        signature.findViewById(R.id.button_save).performClick();
        shadowOf(from).receiveResult(signing, shadowOf(signature).getResultCode(), shadowOf(signature).getResultIntent());
        return signing;
    }

    /** The screen that the activity started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
