// Stand-in for the app's backend (not served): a small HTTP server on localhost doing the backend's work
// on an in-memory store seeded from server/seed.json (ref: endpoints.md).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {
    public static final String PROPERTY = "edu.api.server";

    final HttpServer http;
    final Router router;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String seed = readSeed().replace("{files}", root + "files/");
        // {day+N} / {day-N}: the date N days from today, so that the schedule always has near lessons
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{day([+-]\\d+)}").matcher(seed);
        StringBuffer b = new StringBuffer();
        while (m.find()) m.appendReplacement(b, java.time.LocalDate.now().plusDays(Integer.parseInt(m.group(1))).toString());
        seed = m.appendTail(b).toString();
        router = new Router(new Store(new JsonParser().parse(seed).getAsJsonObject()), root);
        for (JsonObject f : router.store.table("files")) generate(f);
        router.on("ping", req -> Router.ok(null));
        router.on("__rows", req -> Router.ok(router.store.table(req.str("table")))); // test hook: a table's rows as stored
        AccountRoutes.register(router);
        ChatRoutes.register(router);
        CourseRoutes.register(router);
        OrderRoutes.register(router);
        TikuRoutes.register(router);
        ForumRoutes.register(router);
        MessageRoutes.register(router);
        MiscRoutes.register(router);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public String baseUrl() {
        return router.root + "api/";
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println(s.baseUrl());
        // the executor's threads are daemons: keep the JVM alive
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * The running server's base URL, kept JVM-wide in the system property {@value #PROPERTY}: started on
     * that property's port when nothing answers there, on a free port when it is unset.
     */
    public static synchronized String startForTests() {
        String url = System.getProperty(PROPERTY);
        if (url != null && answers(url)) return url;
        try {
            url = new StubServer(url == null ? 0 : Math.max(0, new URL(url).getPort())).baseUrl();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(PROPERTY, url);
        return url;
    }

    private static boolean answers(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url + "ping").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private static String readSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server/seed.json")) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        }
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/seed.json")), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (raw.startsWith("/files/")) {
                reply = router.files.get(URLDecoder.decode(raw.substring(7), "UTF-8"));
                if (reply == null) {
                    status = 404;
                    reply = Router.reply(404, "no such file", null);
                }
            } else {
                // paths arrive relative to /api/; a trailing space (%20) is trimmed
                String path = URLDecoder.decode(raw.startsWith("/api/") ? raw.substring(5) : raw.equals("/api") ? "" : raw.substring(1), "UTF-8").trim();
                Router.Route route = router.routes.get(path);
                if (route == null) {
                    status = 404;
                    reply = Router.reply(404, "no such path: " + path, null);
                } else {
                    Req req = new Req(router, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                            ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
                    synchronized (router.store) {
                        reply = route.handle(req);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Router.reply(500, String.valueOf(e), null);
        }
        Router.Raw out = reply instanceof Router.Raw ? (Router.Raw) reply
                : new Router.Raw("application/json; charset=utf-8", Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(status, out.bytes.length == 0 ? -1 : out.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.bytes);
        }
    }

    /** A seeded file row {name, color} becomes a solid PNG, {name, text} a one-page PDF. */
    private void generate(JsonObject f) throws IOException {
        String name = Store.s(f, "name");
        if (name.endsWith(".png")) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(Color.decode(Store.s(f, "color")));
            g.fillRect(0, 0, 48, 48);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            router.putFile(name, "image/png", out.toByteArray());
        } else {
            router.putFile(name, "application/pdf", pdf(Store.s(f, "text")));
        }
    }

    private static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 40 780 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
