// Stand-in for the app's backend server, which can't be had here: a small HTTP server on loopback
// (JDK com.sun.net.httpserver) that answers the requests XApi posts to R.string.api_base_url.
// It checks each request's sign, signs devices in (token AES-encrypted with the device id as key,
// the scheme AESUtils decrypts), stores uploaded pictures and serves them back under /files/,
// stores feedback and returns it newest first in pages, with the operator's reply given at start.
// Everything is kept in memory (pictures in a temporary folder) while it runs.
// Alone: java -cp <classes>:<gson jar> com.belrivo.backend.BackendStandIn [port] [operator reply...]
package com.belrivo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendStandIn {

    public static final int DEFAULT_PORT = 18765;
    /** The key BaseRequest.createSign uses before a user has a token (the app's R.string.default_sign_key). */
    public static final String DEFAULT_SIGN_KEY = "YOUR_DEFAULT_SIGN_KEY";

    private static final int SIGN_ERROR = 1001;
    private static final int NOT_SIGNED_IN = 1002;
    private static final int BAD_REQUEST = 1003;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final int port;
    private final File fileDir;
    private final String operatorReply;

    private final Map<String, Long> deviceUsers = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    private long nextUserId = 10001;
    private long nextFeedbackId = 1;
    private long nextFileId = 1;

    private static class User {
        long userId;
        String deviceId;
        String token;
        long registerTime;
    }

    private static class Feedback {
        long id;
        long userId;
        String feedTime;
        String content;
        String attachmentIds;
        String reply;
        String replyTime;
    }

    private static class Part {
        String name;
        String fileName;
        byte[] content;
    }

    /**
     * @param operatorReply the operator's reply given to each feedback stored, or null for none
     */
    public BackendStandIn(int port, String operatorReply) throws IOException {
        this.port = port;
        this.operatorReply = operatorReply;
        this.fileDir = Files.createTempDirectory("backend-standin").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api", this::handleApi);
        server.createContext("/files/", this::handleFile);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        File[] files = fileDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        fileDir.delete();
    }

    /**
     * The plain token last issued to the user, as the app reads it back after decrypting.
     */
    public synchronized String tokenOf(long userId) {
        User user = users.get(userId);
        return user == null ? null : user.token;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            byte[] data = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            List<Part> files = new ArrayList<>();
            String json;
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                json = null;
                String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
                for (Part part : parseMultipart(data, boundary)) {
                    if ("request".equals(part.name)) {
                        json = new String(part.content, StandardCharsets.UTF_8);
                    } else if (part.fileName != null) {
                        files.add(part);
                    }
                }
            } else {
                json = new String(data, StandardCharsets.UTF_8);
            }
            answer = answer(gson.fromJson(json, JsonObject.class), files);
        } catch (RuntimeException e) {
            // Malformed JSON or fields of the wrong kind.
            answer = error(null, BAD_REQUEST, "bad request: " + e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JsonObject answer(JsonObject request, List<Part> files) {
        String seq = request.has("seq") && !request.get("seq").isJsonNull() ? request.get("seq").getAsString() : null;
        User user = null;
        if (request.has("userId") && !request.get("userId").isJsonNull()) {
            user = users.get(request.get("userId").getAsLong());
        }
        // md5(cmdType + seq + channelCode + body JSON + key), the key being the user's token, or
        // the default key for a request without a known user.
        String body = request.has("body") ? gson.toJson(request.get("body")) : "null";
        String key = user == null ? DEFAULT_SIGN_KEY : user.token;
        String expected = md5(text(request, "cmdType") + text(request, "seq") + text(request, "channelCode") + body + key);
        if (!expected.equals(text(request, "sign"))) {
            return error(seq, SIGN_ERROR, "sign check failed");
        }
        String cmdType = text(request, "cmdType");
        JsonObject requestBody = request.has("body") && request.get("body").isJsonObject()
                ? request.getAsJsonObject("body") : new JsonObject();
        if ("LoginRequest".equals(cmdType)) {
            return login(seq, requestBody);
        }
        if (user == null) {
            return error(seq, NOT_SIGNED_IN, "not signed in");
        }
        switch (cmdType) {
            case "UploadImageFileRequest":
                return uploadImages(seq, requestBody, files);
            case "UploadFeedbackRequest":
                return uploadFeedback(seq, user, requestBody);
            case "QueryFeedbackRequest":
                return queryFeedback(seq, user, requestBody);
            default:
                return error(seq, BAD_REQUEST, "unknown cmdType " + cmdType);
        }
    }

    private JsonObject login(String seq, JsonObject body) {
        JsonObject mobileInfo = body.has("mobileInfo") && body.get("mobileInfo").isJsonObject()
                ? body.getAsJsonObject("mobileInfo") : new JsonObject();
        String deviceId = text(mobileInfo, "deviceId");
        if (!mobileInfo.has("deviceId") || deviceId.isEmpty()) {
            return error(seq, BAD_REQUEST, "no device id");
        }
        // The device is registered on its first login and keeps its user; each login issues a new token.
        Long userId = deviceUsers.get(deviceId);
        User user;
        if (userId == null) {
            user = new User();
            user.userId = nextUserId++;
            user.deviceId = deviceId;
            user.registerTime = System.currentTimeMillis();
            deviceUsers.put(deviceId, user.userId);
            users.put(user.userId, user);
        } else {
            user = users.get(userId);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");

        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("userId", String.valueOf(user.userId));
        JsonObject params = new JsonObject();
        params.addProperty("registerTime", String.valueOf(user.registerTime));
        JsonObject appInfo = body.has("appInfo") && body.get("appInfo").isJsonObject()
                ? body.getAsJsonObject("appInfo") : null;
        if (appInfo != null && appInfo.has("appVersionName")) {
            params.addProperty("appVersionName", appInfo.get("appVersionName").getAsString());
        }
        JsonObject answerBody = new JsonObject();
        answerBody.addProperty("token", encrypt(user.token, deviceId));
        answerBody.add("userInfo", userInfo);
        answerBody.add("params", params);
        return ok(seq, answerBody);
    }

    private JsonObject uploadImages(String seq, JsonObject body, List<Part> files) {
        JsonArray fileNames = body.has("fileNames") ? body.getAsJsonArray("fileNames") : new JsonArray();
        if (files.isEmpty()) {
            return error(seq, BAD_REQUEST, "no files");
        }
        JsonArray pictures = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            Part part = files.get(i);
            String name = i < fileNames.size() ? fileNames.get(i).getAsString() : part.fileName;
            long id = nextFileId++;
            String stored = id + "_" + new File(name).getName().replaceAll("[^A-Za-z0-9._-]", "_");
            try {
                Files.write(new File(fileDir, stored).toPath(), part.content);
            } catch (IOException e) {
                return error(seq, BAD_REQUEST, "cannot store " + name);
            }
            JsonObject picture = new JsonObject();
            picture.addProperty("id", id);
            picture.addProperty("url", "http://127.0.0.1:" + port + "/files/" + stored);
            pictures.add(picture);
        }
        JsonObject answerBody = new JsonObject();
        answerBody.add("pictures", pictures);
        return ok(seq, answerBody);
    }

    private JsonObject uploadFeedback(String seq, User user, JsonObject body) {
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : null;
        if (data == null || !data.has("content")) {
            return error(seq, BAD_REQUEST, "no feedback content");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Feedback feedback = new Feedback();
        feedback.id = nextFeedbackId++;
        feedback.userId = user.userId;
        feedback.feedTime = now;
        feedback.content = data.get("content").getAsString();
        feedback.attachmentIds = data.has("attachmentIds") ? data.get("attachmentIds").getAsString() : null;
        if (operatorReply != null) {
            feedback.reply = operatorReply;
            feedback.replyTime = now;
        }
        feedbacks.add(feedback);
        JsonObject answerBody = new JsonObject();
        answerBody.addProperty("id", feedback.id);
        return ok(seq, answerBody);
    }

    private JsonObject queryFeedback(String seq, User user, JsonObject body) {
        int pageNo = body.has("pageNo") ? body.get("pageNo").getAsInt() : 1;
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
        if (pageNo < 1 || pageSize < 1) {
            return error(seq, BAD_REQUEST, "bad page");
        }
        List<Feedback> mine = new ArrayList<>();
        // Newest first.
        for (int i = feedbacks.size() - 1; i >= 0; i--) {
            if (feedbacks.get(i).userId == user.userId) {
                mine.add(feedbacks.get(i));
            }
        }
        int from = Math.min((pageNo - 1) * pageSize, mine.size());
        int to = Math.min(from + pageSize, mine.size());
        JsonObject answerBody = new JsonObject();
        answerBody.add("list", gson.toJsonTree(mine.subList(from, to)));
        answerBody.addProperty("pageNo", pageNo);
        answerBody.addProperty("max", pageSize);
        return ok(seq, answerBody);
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(fileDir, new File(name).getName());
        if (!"GET".equals(exchange.getRequestMethod()) || name.isEmpty() || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase(Locale.US);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private JsonObject ok(String seq, JsonObject body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("seq", seq);
        answer.addProperty("code", 0);
        answer.add("body", body);
        return answer;
    }

    private JsonObject error(String seq, int code, String errMsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("seq", seq);
        answer.addProperty("code", code);
        answer.addProperty("errMsg", errMsg);
        return answer;
    }

    /**
     * A field as Java's string concatenation shows it: "null" when absent.
     */
    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "null" : element.getAsString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static List<Part> parseMultipart(byte[] data, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-')) {
                break;
            }
            start += 2;
            int next = indexOf(data, delimiter, start);
            int headersEnd = indexOf(data, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = headerValue(headers, "name=\"");
            part.fileName = headerValue(headers, "filename=\"");
            part.content = Arrays.copyOfRange(data, headersEnd + 4, next - 2);
            parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String headerValue(String headers, String prefix) {
        int at = headers.indexOf(prefix);
        // "name=" also matches inside "filename=": take the one not preceded by a letter.
        while (at > 0 && Character.isLetter(headers.charAt(at - 1))) {
            at = headers.indexOf(prefix, at + 1);
        }
        if (at < 0) {
            return null;
        }
        int from = at + prefix.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AESUtils' scheme: AES/CBC/PKCS5Padding, the key the first 16 bytes of SHA-256(key text), a
     * random 16-byte IV before the cipher text, all as Base64 without line breaks.
     */
    static String encrypt(String data, String key) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String reply = args.length > 1 ? String.join(" ", Arrays.copyOfRange(args, 1, args.length)) : null;
        final BackendStandIn standIn = new BackendStandIn(port, reply);
        standIn.start();
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/api"
                + (reply == null ? "" : ", operator reply: " + reply) + " (Ctrl+C stops it)");
    }
}
