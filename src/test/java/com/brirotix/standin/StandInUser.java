package com.brirotix.standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import unnamed.AccountManager;

/**
 * A test's account on the stand-in server: signed up over HTTP, then logged in through the app's
 * AccountManager as the log-in screen does; its own session reads the server's state.
 */
public final class StandInUser {
  private final StandInServer server;
  private final String session;

  private StandInUser(StandInServer server, String session) {
    this.server = server;
    this.session = session;
  }

  /** Signs up at the stand-in over HTTP, as a user of another device would. */
  public static StandInUser signUp(StandInServer server, String email, String password) throws IOException {
    HttpURLConnection signUp = open(server, "/accounts", null, "POST");
    send(signUp, "{\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"firstName\":\"Test\"}");
    assertTrue("sign-up: " + signUp.getResponseCode(), signUp.getResponseCode() == 201);
    try (InputStream in = signUp.getInputStream()) {
      return new StandInUser(server, JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
          .getAsJsonObject().getAsJsonObject("session").get("id").getAsString());
    }
  }

  /** Signs up, then logs in to the app. */
  public static StandInUser logIn(Context app, StandInServer server, String email, String password) throws IOException {
    StandInUser user = signUp(server, email, password);
    AccountManager.getInstance(app).loginWithPassword(email, password);
    waitFor("log-in", () -> AccountManager.getInstance(app).isLoggedIn());
    return user;
  }

  /** The body of a POST of json to path below the endpoint, with this user's session. */
  public String post(String path, String json) throws IOException {
    return request("POST", path, json);
  }

  /** The body of a PUT of json to path below the endpoint, with this user's session. */
  public String put(String path, String json) throws IOException {
    return request("PUT", path, json);
  }

  private String request(String method, String path, String json) throws IOException {
    HttpURLConnection connection = open(server, path, session, method);
    send(connection, json);
    assertTrue(path + ": " + connection.getResponseCode(), connection.getResponseCode() < 300);
    try (InputStream in = connection.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** Uploads a file in the stand-in's three steps, as another device's uploader does; its file id. */
  public long upload(String name, String fileType, byte[] data) throws IOException {
    String uploadId = JsonParser.parseString(post("/mediaitems/segmentedupload",
        "{\"byteCount\":" + data.length + ",\"name\":\"" + name + "\",\"fileType\":\"" + fileType + "\"}"))
        .getAsJsonObject().get("uploadId").getAsString();
    HttpURLConnection segment = open(server, "/uploadsegment", session, "PUT");
    segment.setRequestProperty("x-brirotix-upload-id", uploadId);
    segment.setRequestProperty("x-brirotix-upload-offset", "0");
    segment.setDoOutput(true);
    try (OutputStream out = segment.getOutputStream()) {
      out.write(data);
    }
    assertTrue("segment: " + segment.getResponseCode(), segment.getResponseCode() == 200);
    return JsonParser.parseString(post("/mediaitems/segmentedupload/" + uploadId, "{}"))
        .getAsJsonObject().getAsJsonObject("mediaItem").get("fileId").getAsLong();
  }

  /** The body of a GET of path below the endpoint, with this user's session. */
  public byte[] get(String path) throws IOException {
    HttpURLConnection connection = open(server, path, session, "GET");
    assertTrue(path + ": " + connection.getResponseCode(), connection.getResponseCode() == 200);
    try (InputStream in = connection.getInputStream()) {
      return in.readAllBytes();
    }
  }

  public String getText(String path) throws IOException {
    return new String(get(path), StandardCharsets.UTF_8);
  }

  /** Runs the main looper until condition holds, for at most twenty seconds. */
  public static void waitFor(String what, BooleanSupplier condition) {
    long deadline = System.currentTimeMillis() + 20_000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  private static HttpURLConnection open(StandInServer server, String path, String session, String method) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(server.getEndpoint() + path).openConnection();
    connection.setRequestMethod(method);
    if (session != null) {
      connection.setRequestProperty("x-brirotix-session-key", session);
    }
    return connection;
  }

  private static void send(HttpURLConnection connection, String json) throws IOException {
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/json");
    try (OutputStream out = connection.getOutputStream()) {
      out.write(json.getBytes(StandardCharsets.UTF_8));
    }
  }
}
