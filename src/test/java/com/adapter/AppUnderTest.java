/*
 * Swaps Picasso's global instance for one that also uses this handler, then starts the app's
 * launcher activity under Robolectric. installImages must run before launch, so that the adapter's
 * image loads reach load(). load() records each http(s) URL in requested and fails those listed in
 * missing. Picasso decodes off the main thread and posts results back, so tests drive the main
 * looper with idle or idleUntil before they read views.
 */
package com.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its launcher does, with Picasso's http(s) loads answered from memory: each URL is
 * recorded, and one in {@link #missing} fails as a missing image would.
 */
public class AppUnderTest extends RequestHandler {

    /**
     * Concurrent collections, because load() runs on Picasso's worker threads while the test reads
     * them on the main thread.
     */
    public final List<String> requested = new CopyOnWriteArrayList<>();
    public final Set<String> missing = ConcurrentHashMap.newKeySet();

    public static AppUnderTest installImages() throws Exception {
        // Picasso.setSingletonInstance throws IllegalStateException if a singleton already exists.
        // The private field is therefore cleared by reflection first, so each test in one JVM can
        // install its own handler.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        AppUnderTest images = new AppUnderTest();
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).addRequestHandler(images).build());
        return images;
    }

    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launch intent, so the test starts whatever
        // the launcher would start.
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // RecyclerView is attached before the posted work runs.
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, and lets Picasso's threads work, until done holds or five seconds have passed. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds of 100 ms looper time plus a 50 ms real sleep, about five
        // seconds of real time. The sleep lets Picasso's threads finish, and the looper time
        // delivers their results. A timeout returns silently, and callers assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Both "http" and "https" start with "http", so one check covers both schemes.
        return data.uri.getScheme().startsWith("http");
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        requested.add(request.uri.toString());
        if (missing.contains(request.uri.toString())) {
            throw new IOException("no image at " + request.uri);
        }
        // A 4x3 bitmap is enough for the ImageView to get a drawable. Reporting NETWORK sends it
        // down Picasso's normal success path.
        return new Result(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
    }
}
