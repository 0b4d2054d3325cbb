// Stand-in for the app's backend API (BaseApplication.BASE_URL): a local HTTP server on 127.0.0.1
// that answers every ApiInterface endpoint from its own per-device state and the data files in
// stubs/stubserver/data. Billing is never paid unless a test marks a receipt paid.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubApiServer {

    private static final String[] URL_KEYS = {"full_image", "full_video", "thumbnail_320", "thumbnail_100",
            "gif_320", "gif_100", "accept_call", "deny_call", "user_pic"};

    private final Gson gson = new Gson();
    private final File dataDir;
    private final HttpServer server;
    private final Map<String, Device> devices = new HashMap<String, Device>();
    private final Set<String> paidReceipts = new HashSet<String>();
    private String waitAttribution;
    private final boolean offerActive;
    private final JsonObject offerLocalization;
    private int nextTicketId = 1;

    private static class Device {
        boolean premium;
        String token;
        String base;
        String baseAttr;
        boolean offerOff;
        boolean settingsFail;
        final Map<String, String> backgroundChanges = new HashMap<String, String>();
        final List<String> offerFeedback = new ArrayList<String>();
        final List<Ticket> tickets = new ArrayList<Ticket>();
    }

    private static class Ticket {
        String id;
        String title;
        String new_message;
        String last_direction;
        String last_message_by;
        String last_answer_time;
        String created_at;
        transient List<Comment> comments = new ArrayList<Comment>();
    }

    private static class Comment {
        String direction;
        String created_at;
        String message;
    }

    private StubApiServer(int port) throws IOException {
        dataDir = new File(System.getProperty("stubserver.data", "stubs/stubserver/data"));
        JsonObject settings = readJson("settings.json").getAsJsonObject();
        waitAttribution = settings.get("wait_attribution").getAsString();
        JsonObject offer = settings.getAsJsonObject("offer");
        offerActive = "true".equals(offer.get("active").getAsString());
        offerLocalization = offer.getAsJsonObject("localization");

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubApiServer start(int port) throws IOException {
        return new StubApiServer(port);
    }

    /** Base URL with a trailing "/", for BaseApplication.BASE_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- test hooks ----

    public synchronized void setPremium(String udid, boolean premium) {
        device(udid).premium = premium;
    }

    /** Marks a receipt paid, given as the app sends it (base64 of the purchase JSON). */
    public synchronized void markReceiptPaid(String receipt) {
        paidReceipts.add(normalizeReceipt(receipt));
    }

    /** Adds a support reply to one of the device's tickets and marks that ticket unread. */
    public synchronized void addSupportReply(String udid, String ticketId, String message) {
        Ticket ticket = findTicket(device(udid), ticketId);
        if (ticket == null) {
            throw new IllegalArgumentException("No ticket " + ticketId + " for device " + udid);
        }
        addComment(ticket, "in", message);
        ticket.new_message = "true";
    }

    public synchronized void setWaitAttribution(String value) {
        waitAttribution = value;
    }

    /** The device's settings requests are answered with success "false" from now on. */
    public synchronized void failSettings(String udid) {
        device(udid).settingsFail = true;
    }

    /** Changes one field of one item in the device's background list, e.g. "needs_premium". */
    public synchronized void setBackground(String udid, int index, String key, String value) {
        device(udid).backgroundChanges.put(index + "/" + key, value);
    }

    // ---- read-only accessors ----

    public synchronized String savedToken(String udid) {
        return device(udid).token;
    }

    public synchronized String savedBaseAttr(String udid) {
        return device(udid).baseAttr;
    }

    public synchronized int offerFeedbackCount(String udid) {
        return device(udid).offerFeedback.size();
    }

    // ---- request handling ----

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String udid = exchange.getRequestHeaders().getFirst("X-DEVICE-UDID");
        JsonObject body = parseBody(exchange.getRequestBody());
        JsonObject answer = answer(path, udid == null ? "" : udid, body);
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    private synchronized JsonObject answer(String path, String udid, JsonObject body) throws IOException {
        Device device = device(udid);
        if (path.equals("/other/settings_cyc")) {
            return settingsCyc(device);
        } else if (path.equals("/services/user/list_backgrounds")) {
            return backgrounds(device);
        } else if (path.equals("/payment/subscription/packages")) {
            JsonObject answer = success();
            answer.add("data", readJson("packages.json"));
            return answer;
        } else if (path.equals("/payment/buy/android")) {
            String receipt = text(body, "receipt");
            if (receipt.isEmpty() || !paidReceipts.contains(normalizeReceipt(receipt))) {
                return failure("The purchase could not be verified.");
            }
            device.premium = true;
            return success();
        } else if (path.equals("/user/save_token")) {
            device.token = text(body, "token");
            return success();
        } else if (path.equals("/user/save_base")) {
            device.base = text(body, "data");
            return success();
        } else if (path.equals("/user/save_base_attr")) {
            device.baseAttr = text(body, "data");
            return success();
        } else if (path.equals("/other/offer_feedback")) {
            device.offerFeedback.add(text(body, "action"));
            device.offerOff = true;
            return success();
        } else if (path.equals("/user/ticket/create")) {
            return createTicket(device, text(body, "title"), text(body, "message"));
        } else if (path.equals("/user/ticket/list")) {
            JsonArray list = new JsonArray();
            for (int i = device.tickets.size() - 1; i >= 0; i--) {
                list.add(gson.toJsonTree(device.tickets.get(i)));
            }
            JsonObject answer = success();
            answer.add("data", list);
            return answer;
        } else if (path.equals("/user/ticket/detail")) {
            Ticket ticket = findTicket(device, text(body, "ticket_id"));
            if (ticket == null) {
                return failure("Ticket not found.");
            }
            ticket.new_message = "false";
            JsonObject answer = success();
            answer.add("ticket", gson.toJsonTree(ticket));
            answer.add("comments", gson.toJsonTree(ticket.comments));
            return answer;
        } else if (path.equals("/user/ticket/do_comment")) {
            Ticket ticket = findTicket(device, text(body, "ticket_id"));
            String message = text(body, "message");
            if (ticket == null) {
                return failure("Ticket not found.");
            }
            if (message.trim().isEmpty()) {
                return failure("Please write a message.");
            }
            JsonObject answer = success();
            answer.add("data", gson.toJsonTree(addComment(ticket, "out", message)));
            return answer;
        }
        return null;
    }

    private JsonObject settingsCyc(Device device) {
        if (device.settingsFail) {
            return failure("Settings are not available.");
        }
        int unread = 0;
        for (Ticket ticket : device.tickets) {
            if ("true".equals(ticket.new_message)) {
                unread++;
            }
        }
        JsonObject offer = new JsonObject();
        offer.addProperty("active", offerActive && !device.offerOff ? "true" : "false");
        offer.add("localization", offerLocalization.deepCopy());
        JsonObject data = new JsonObject();
        data.addProperty("is_premium", device.premium ? "true" : "false");
        data.addProperty("unread_ticket", String.valueOf(unread));
        data.addProperty("wait_attribution", waitAttribution);
        data.add("offer", offer);
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    private JsonObject backgrounds(Device device) throws IOException {
        JsonArray items = readJson("backgrounds.json").getAsJsonArray();
        for (int i = 0; i < items.size(); i++) {
            JsonObject background = items.get(i).getAsJsonObject();
            for (Map.Entry<String, String> change : device.backgroundChanges.entrySet()) {
                if (change.getKey().startsWith(i + "/")) {
                    background.addProperty(change.getKey().substring(change.getKey().indexOf('/') + 1), change.getValue());
                }
            }
            for (String key : URL_KEYS) {
                String value = text(background, key);
                if (!value.isEmpty()) {
                    background.addProperty(key, url() + value);
                }
            }
        }
        JsonObject answer = success();
        answer.add("data", items);
        return answer;
    }

    private JsonObject createTicket(Device device, String title, String message) {
        if (title.trim().isEmpty() || message.trim().isEmpty()) {
            return failure("Please fill in both the title and the message.");
        }
        Ticket ticket = new Ticket();
        ticket.id = String.valueOf(nextTicketId++);
        ticket.title = title;
        ticket.new_message = "false";
        ticket.created_at = String.valueOf(now());
        addComment(ticket, "out", message);
        device.tickets.add(ticket);
        JsonObject answer = success();
        answer.add("data", gson.toJsonTree(ticket));
        return answer;
    }

    private Comment addComment(Ticket ticket, String direction, String message) {
        Comment comment = new Comment();
        comment.direction = direction;
        comment.created_at = String.valueOf(now());
        comment.message = message;
        ticket.comments.add(comment);
        ticket.last_direction = direction;
        ticket.last_message_by = "in".equals(direction) ? "Support" : "User";
        ticket.last_answer_time = comment.created_at;
        return comment;
    }

    private Ticket findTicket(Device device, String id) {
        for (Ticket ticket : device.tickets) {
            if (ticket.id.equals(id)) {
                return ticket;
            }
        }
        return null;
    }

    private Device device(String udid) {
        Device device = devices.get(udid);
        if (device == null) {
            device = new Device();
            devices.put(udid, device);
        }
        return device;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(dataDir, name);
        if (name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    // ---- helpers ----

    private JsonElement readJson(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    private static JsonObject parseBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        JsonElement element = text.trim().isEmpty() ? null : JsonParser.parseString(text);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** The value of a string field, or "" when it is missing or null. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Android's Base64.DEFAULT wraps lines, so receipts are compared without whitespace. */
    private static String normalizeReceipt(String receipt) {
        return receipt.replaceAll("\\s", "");
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "true");
        return answer;
    }

    private static JsonObject failure(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", "false");
        answer.addProperty("error_message", message);
        return answer;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public static void main(String[] args) throws IOException {
        StubApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }
}
