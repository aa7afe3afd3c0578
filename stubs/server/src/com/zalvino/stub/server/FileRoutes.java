// Stand-in server (see StubServer): the static hosts. oss.example (the zips SyncRoutes builds, objects the OSS
// stand-in uploads with PUT /<bucket>/<key> and their GET, also as http://<bucket>.oss.example/<key>; the
// network course and find-skill JSON), cheats.example (the cheats book), assets.example / img.example /
// images.example (small generated pictures and media), app.example (policy pages) and the update host
// www.update-host.example (version check and the APK download, with Range).
package com.zalvino.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class FileRoutes {
    static final String OSS_HOST = "oss.example";
    /** The bucket oss/upload-token hands out (pictures: class-hour photos, faces, feedback). */
    static final String PICTURE_BUCKET = "xsj-pic";
    static final String UPDATE_HOST = "www.update-host.example";

    /** Objects on the oss host by path ("/lib/topics_100.zip", "/xsj-pic/j5/pic/....jpg"). */
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    /** STS security tokens handed out by oss/upload-token; a PUT must carry one. */
    private static final Set<String> UPLOAD_TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();
    private static volatile Integer sLatestVersionCode;
    private static Store store;

    private FileRoutes() {
    }

    // ---------------------------------------------------------------- hooks for tests and other routes

    /** The bytes stored at this oss path, or null. */
    public static byte[] object(String path) {
        return OBJECTS.get(path);
    }

    /** The paths of everything stored on the oss host (uploads start with "/&lt;bucket&gt;/"). */
    public static List<String> objectPaths() {
        return new ArrayList<>(OBJECTS.keySet());
    }

    static void putObject(String path, byte[] bytes) {
        OBJECTS.put(path, bytes);
    }

    static String newUploadToken() {
        String token = "sts-" + UUID.randomUUID().toString().replace("-", "");
        UPLOAD_TOKENS.add(token);
        return token;
    }

    /** The bytes of the APK the update host serves (tests compare a finished download with them). */
    public static byte[] apkBytes() throws Exception {
        return apk();
    }

    /** Sets the newest version code the update host announces (the data file's app_version.json otherwise). */
    public static void setLatestVersionCode(int versionCode) {
        sLatestVersionCode = versionCode;
    }

    // ---------------------------------------------------------------- routes

    static void register(StubServer s) {
        store = s.store;
        s.routePrefix(OSS_HOST, "/", req -> {
            if ("PUT".equals(req.method)) {
                return upload(req, req.path);
            }
            return objectOr404(req.path);
        });
        s.route(OSS_HOST, "/classroom/netCourse.json", req -> json(store.seed.get("net_course")));
        s.routePrefix(OSS_HOST, "/app/findSkill/release/json/", req -> {
            String name = req.path.substring("/app/findSkill/release/json/".length());
            JsonElement quiz = name.endsWith(".json") ? store.seed.get("skill_json").getAsJsonObject()
                    .getAsJsonObject("by_video").get(name.substring(0, name.length() - ".json".length())) : null;
            return quiz == null ? notFound() : json(quiz);
        });
        // Bucket hosts: http://<bucket>.oss.example/<key> is /<bucket>/<key> on the oss host.
        s.routePrefix("*." + OSS_HOST, "/", req -> {
            String bucket = req.host.substring(0, req.host.length() - OSS_HOST.length() - 1);
            if ("PUT".equals(req.method)) {
                return upload(req, "/" + bucket + req.path);
            }
            return objectOr404("/" + bucket + req.path);
        });

        s.route("cheats.example", "/rarebook.json", req -> json(store.seed.get("cheats")));
        StubServer.Route media = req -> {
            String p = req.path.toLowerCase();
            if (p.endsWith(".mp4") || p.endsWith(".mp3")) {
                // A few bytes stand for the media: the app's player stand-in plays on a clock.
                return new StubServer.Raw(200, p.endsWith(".mp4") ? "video/mp4" : "audio/mpeg",
                        ("stand-in media " + req.path).getBytes(StandardCharsets.UTF_8));
            }
            // Every path here that is not .mp4 or .mp3 gets a generated 48x48 PNG labelled
            // image/png, even a ".jpg" path. A real image host returns the stored file in its own
            // format.
            return new StubServer.Raw(200, "image/png", picture(req.host + req.path));
        };
        s.routePrefix("assets.example", "/", media);
        s.routePrefix("img.example", "/", media);
        s.routePrefix("images.example", "/", media);
        s.route("app.example", "/policy.html", req -> page("隐私政策",
                "我们仅收集提供学车服务所必需的信息：手机号、学习记录和学时照片。信息只用于学车服务，不会出售给第三方。"));
        s.route("app.example", "/protocol.html", req -> page("用户协议",
                "欢迎使用学车服务。注册即表示你同意按照本协议使用题库练习、模拟考试、学时计时等功能。"));

        s.route(UPDATE_HOST, "/app/version/check", req -> {
            JsonObject v = store.seed.get("app_version").getAsJsonObject();
            int latest = sLatestVersionCode != null ? sLatestVersionCode : v.get("version_code").getAsInt();
            if (!req.has("version_code")) {
                throw new StubServer.ApiError(6, "请求失败，无效的请求参数");
            }
            if (req.integer("version_code", 0) >= latest) {
                return null;
            }
            JsonObject info = new JsonObject();
            info.addProperty("url", "http://" + UPDATE_HOST + "/apk/" + v.get("apkName").getAsString());
            info.addProperty("versionName", v.get("versionName").getAsString());
            info.addProperty("apkName", v.get("apkName").getAsString());
            info.addProperty("type", v.get("type").getAsString());
            info.addProperty("updateContent", v.get("updateContent").getAsString());
            info.addProperty("updateTime", v.get("updateTime").getAsLong());
            info.addProperty("forceUpdate", v.get("forceUpdate").getAsBoolean());
            info.addProperty("fileKey", hex(MessageDigest.getInstance("SHA-1").digest(apk())).toLowerCase());
            info.addProperty("upgradeType", v.get("upgradeType").getAsString());
            return info;
        });
        s.routePrefix(UPDATE_HOST, "/apk/", req -> {
            String name = store.seed.get("app_version").getAsJsonObject().get("apkName").getAsString();
            if (!req.path.equals("/apk/" + name)) {
                return notFound();
            }
            byte[] apk = apk();
            String range = req.header("Range");
            // Only the open-ended "bytes=N-" form of Range is honoured here; any other form, such
            // as "bytes=0-99" or a suffix range, falls through to the whole file with 200, which
            // HTTP allows a server to do in place of a partial response.
            if (range != null && range.matches("bytes=\\d+-")) {
                int from = Integer.parseInt(range.substring(6, range.length() - 1));
                if (from >= apk.length) {
                    return new StubServer.Raw(416, "text/plain", new byte[0])
                            .header("Content-Range", "bytes */" + apk.length);
                }
                byte[] rest = java.util.Arrays.copyOfRange(apk, from, apk.length);
                return new StubServer.Raw(206, "application/vnd.android.package-archive", rest)
                        .header("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length)
                        .header("Accept-Ranges", "bytes");
            }
            return new StubServer.Raw(200, "application/vnd.android.package-archive", apk).header("Accept-Ranges", "bytes");
        });
    }

    // ---------------------------------------------------------------- helpers

    private static Object upload(StubServer.Req req, String path) throws Exception {
        String token = req.header("x-oss-security-token");
        // Only the security token is looked up; a real object store also checks the request's
        // signature. Here any body sent with a token handed out by newUploadToken is stored.
        if (token == null || !UPLOAD_TOKENS.contains(token)) {
            return new StubServer.Raw(403, "application/xml", ("<Error><Code>InvalidSecurityToken</Code>"
                    + "<Message>The security token you provided is invalid.</Message></Error>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        if (path.split("/").length < 3) {
            return new StubServer.Raw(400, "application/xml",
                    "<Error><Code>InvalidObjectName</Code></Error>".getBytes(StandardCharsets.UTF_8));
        }
        // Only the body is kept, and request headers such as Content-Type are dropped. objectOr404
        // later picks the type from the path's extension, whereas an object store usually returns
        // the Content-Type given at upload.
        OBJECTS.put(path, req.bodyBytes);
        return new StubServer.Raw(200, "text/plain", new byte[0])
                .header("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(req.bodyBytes)) + "\"");
    }

    private static StubServer.Raw objectOr404(String path) {
        byte[] bytes = OBJECTS.get(path);
        if (bytes == null) {
            return notFound();
        }
        String p = path.toLowerCase();
        String type = p.endsWith(".zip") ? "application/zip" : p.endsWith(".json") ? "application/json; charset=utf-8"
                : p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
        return new StubServer.Raw(200, type, bytes);
    }

    private static StubServer.Raw notFound() {
        return new StubServer.Raw(404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Raw json(JsonElement e) {
        return new StubServer.Raw(200, "application/json; charset=utf-8",
                StubServer.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static StubServer.Raw page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A 48x48 picture in one colour taken from the name (the same name gives the same picture). */
    private static byte[] picture(String name) {
        return PICTURES.computeIfAbsent(name, n -> {
            try {
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                Color color = Color.getHSBColor((n.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
                for (int x = 0; x < 48; x++) {
                    for (int y = 0; y < 48; y++) {
                        image.setRGB(x, y, color.getRGB());
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The announced APK: a small archive built the same way every time (its SHA-1 is the fileKey). */
    private static synchronized byte[] apk() throws Exception {
        byte[] apk = PICTURES.get("apk");
        if (apk == null) {
            JsonObject v = store.seed.get("app_version").getAsJsonObject();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                ZipEntry entry = new ZipEntry("AndroidManifest.xml");
                entry.setTime(v.get("updateTime").getAsLong());
                zip.putNextEntry(entry);
                StringBuilder sb = new StringBuilder("stand-in package, version " + v.get("versionName").getAsString() + "\n");
                for (int i = 0; i < 2000; i++) {
                    sb.append(i).append('\n');
                }
                zip.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            apk = bytes.toByteArray();
            PICTURES.put("apk", apk);
        }
        return apk;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
