package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrafen.consumer.constants.AuthConstants;
import com.melrafen.consumer.retrofit.requests.LoginRequest;
import com.melrafen.consumer.retrofit.responses.LoginResponse;
import com.melrafen.consumer.utils.AuthUtils;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import backend.BackendServer;
import retrofit.RetrofitError;

/** The backend stand-in's OTP, token and ownership rules that the login and request jobs rest on. */
public class BackendServerTest extends AppTestCase {

    private int mStatus;

    @Test
    public void otpCodeWorksOnceAndForItsMobileOnly() {
        newUser("Test User", "9800000046");
        newUser("Test User", "9800000047");
        call("POST", "/api/v1.0/otp/9800000046", null);
        String code = BackendServer.lastOtp("9800000046");
        call("POST", "/api/v1.0/otp/9800000047", null);
        assertEquals(400, otpGrant("9800000047", code));
        assertEquals(200, otpGrant("9800000046", code));
        assertEquals(400, otpGrant("9800000046", code));
    }

    @Test
    public void tokenGrantsAndBearerChecks() {
        newUser("Test User", "9800000048");
        String oldAccess = login("9800000048");
        String oldRefresh = AuthUtils.get(app, AuthConstants.REFRESH_TOKEN);
        JsonObject grant = new JsonObject();
        grant.addProperty("grant_type", "client_credentials");
        http("POST", "/api/v1.0/oauth/token", null, grant);
        assertEquals(400, mStatus);

        LoginResponse fresh = Qyk.getInitService().refreshToken(LoginRequest.newRefreshRequest(oldRefresh));
        assertNotEquals(oldAccess, fresh.getAccessToken());
        assertEquals("9800000048", ((JsonObject) http("GET", "/api/v1.0/me", fresh.getAccessToken(), null))
                .get("mobile").getAsString());
        try {
            Qyk.getInitService().refreshToken(LoginRequest.newRefreshRequest(oldRefresh));
            fail("the old refresh token still works");
        } catch (RetrofitError e) {
            assertEquals(400, e.getResponse().getStatus());
        }

        for (String path : Arrays.asList("GET /api/v1.0/me", "GET /api/v1.0/enquiry",
                "POST /api/v1.0/layerAuthenticate")) {
            String[] request = path.split(" ");
            http(request[0], request[1], null, null);
            assertEquals(path, 401, mStatus);
            http(request[0], request[1], "not-a-token", null);
            assertEquals(path, 401, mStatus);
        }
    }

    @Test
    public void onlyTheOwnerSeesAndAcceptsAQuotation() {
        JsonObject body = new JsonObject();
        body.addProperty("category", "cat-1");
        body.addProperty("city", "bangalore");
        body.addProperty("name", "Tara Shah");
        body.addProperty("mobile", "9800000049");
        String enquiry = call("POST", "/api/v1.0/enquiry", body).get("id").getAsString();
        JsonObject quote = new JsonObject();
        quote.addProperty("professional", "pro-1");
        quote.addProperty("amount", "450");
        String quotation = call("POST", "/api/v1.0/enquiry/" + enquiry + "/quote", quote).get("id").getAsString();

        newUser("Test User", "9800000040");
        String other = login("9800000040");
        for (String path : Arrays.asList("GET /api/v1.0/enquiry/" + enquiry + "/details",
                "GET /api/v1.0/quotation/" + quotation + "/details",
                "POST /api/v1.0/quotation/" + quotation + "/accept")) {
            String[] request = path.split(" ");
            http(request[0], request[1], other, null);
            assertEquals(path, 404, mStatus);
        }

        String owner = login("9800000049");
        JsonObject accepted = (JsonObject) http("POST", "/api/v1.0/quotation/" + quotation + "/accept", owner, null);
        assertEquals(1, accepted.get("status").getAsInt());
        JsonObject details = (JsonObject) http("GET", "/api/v1.0/quotation/" + quotation + "/details", owner, null);
        assertEquals("ACCEPTED", details.get("status").getAsString());
        assertEquals("hired", ((JsonObject) http("GET", "/api/v1.0/enquiry/" + enquiry + "/details", owner, null))
                .get("status").getAsString());
    }

    private int otpGrant(String mobile, String code) {
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "mobile_otp");
        body.addProperty("username", mobile);
        body.addProperty("password", code);
        http("POST", "/api/v1.0/oauth/token", null, body);
        return mStatus;
    }

    /** One call with an optional bearer token; keeps the status in mStatus and answers the body. */
    private JsonElement http(String method, String path, String token, JsonObject body) {
        try {
            HttpURLConnection connection = (HttpURLConnection)
                    new URL(app.getString(R.string.backend_url) + path).openConnection();
            connection.setRequestMethod(method);
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            mStatus = connection.getResponseCode();
            try (InputStream in = mStatus >= 300 ? connection.getErrorStream() : connection.getInputStream()) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
