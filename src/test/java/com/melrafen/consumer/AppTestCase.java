package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrafen.consumer.layer.LayerConnection;
import com.melrafen.consumer.models.User;
import com.melrafen.consumer.utils.AuthUtils;
import com.parse.Parse;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the app's tests: the app as the manifest declares it, against the backend stand-in on the
 * address of the app's setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Qyk app;

    private HttpServer mCanned;

    @Before
    public void startBackend() {
        app = (Qyk) RuntimeEnvironment.getApplication();
        BackendServer.start(app.getString(R.string.backend_url));
    }

    /**
     * Layer and Parse keep their set-up in static fields, and each test's Application sets them up
     * again: end Layer's connection, and reset Parse as its own destroy() would, less its command
     * cache that never started here.
     */
    @After
    public void resetStatics() throws Exception {
        if (mCanned != null) {
            mCanned.stop(0);
        }
        LayerConnection.destroy(false);
        java.lang.reflect.Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        Class<?> corePlugins = Class.forName("com.parse.ParseCorePlugins");
        java.lang.reflect.Method getInstance = corePlugins.getDeclaredMethod("getInstance");
        java.lang.reflect.Method reset = corePlugins.getDeclaredMethod("reset");
        getInstance.setAccessible(true);
        reset.setAccessible(true);
        reset.invoke(getInstance.invoke(null));
        java.lang.reflect.Method resetPlugins = Class.forName("com.parse.ParsePlugins")
                .getDeclaredMethod("reset");
        resetPlugins.setAccessible(true);
        resetPlugins.invoke(null);
    }

    /**
     * Replies the backend stand-in never gives: stops it and answers, on its address, each
     * "METHOD /path" given with the JSON after it, and 404 to the rest, until the test ends.
     */
    public void serveOnly(String... requestsAndReplies) throws java.io.IOException {
        BackendServer.stop();
        URI uri = URI.create(app.getString(R.string.backend_url));
        mCanned = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        mCanned.createContext("/", exchange -> {
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            int i = Arrays.asList(requestsAndReplies).indexOf(request);
            byte[] reply = i < 0 ? new byte[0] : requestsAndReplies[i + 1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(i < 0 ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        mCanned.start();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    /** Waits for the activity to start another one, and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity to start another one, checks its type, and returns its intent. */
    public static Intent opened(Activity from, Class<? extends Activity> type) {
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts and resumes the activity the intent names, as the system would. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public <T extends Activity> T launch(Class<T> type) {
        return type.cast(launch(new Intent(app, type)));
    }

    /** Logs the user with this mobile in through the OTP grant and /me, as ConfirmOTPActivity does. */
    public String login(String mobile) {
        call("POST", "/api/v1.0/otp/" + mobile, null);
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "mobile_otp");
        body.addProperty("username", mobile);
        body.addProperty("password", BackendServer.lastOtp(mobile));
        JsonObject tokens = call("POST", "/api/v1.0/oauth/token", body);
        String accessToken = tokens.get("access_token").getAsString();
        AuthUtils.set(app, mobile, accessToken, tokens.get("refresh_token").getAsString());
        app.initUserService(accessToken, app);
        User[] me = new User[1];
        Qyk.getUserService().aboutMe(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                me[0] = user;
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        waitUntil(() -> me[0] != null);
        AuthUtils.updateUser(app, me[0]);
        return accessToken;
    }

    /** Makes a user on the backend with the password "pw" + mobile; answers the user. */
    public JsonObject newUser(String name, String mobile) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("mobile", mobile);
        body.addProperty("password", "pw" + mobile);
        return call("POST", "/api/v1.0/auth/create", body);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** One call to the backend stand-in, as a test or a professional makes it. */
    public JsonObject call(String method, String path, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection)
                    new URL(app.getString(R.string.backend_url) + path).openConnection();
            connection.setRequestMethod(method);
            if (!method.equals("GET")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((body == null ? "" : body.toString()).getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() >= 300) {
                throw new AssertionError(method + " " + path + ": " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                        .getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
