package rams.stubs;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Replacement for the RAMS API servers (stubs/, not the real servers, which can't be had here): the
 * contact API under /service-api/index.php/mobileapis/, the FSA API under
 * /RMS/index.php/MobileApiController/ and the files both serve under /service-api/, /RMS/ and
 * /catrams-api/, on 127.0.0.1. It keeps its own data, loaded from stubs/seed.json and the files
 * in stubs/files, checks the contact's bearer token or the posted id, stores what is posted and
 * changes its data as the app asks.
 */
public class ApiServer {
    static final String CONTACT = "/service-api/index.php/mobileapis/";
    static final String FSA = "/RMS/index.php/MobileApiController/";
    private final ObjectMapper mapper = new ObjectMapper();
    private final Path seed, files;
    private final HttpServer http;
    private Map<String, List<Map<String, Object>>> db;
    private Path store;

    public ApiServer(Path seed, Path files) throws IOException {
        this.seed = seed;
        this.files = files;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Goes back to the seed data and files, forgetting all that was posted. */
    public synchronized void reset() throws IOException {
        db = mapper.readValue(seed.toFile(), new TypeReference<Map<String, List<Map<String, Object>>>>() { });
        store = Files.createTempDirectory("rams-store");
        try (Stream<Path> all = Files.walk(files)) {
            for (Path p : all.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path to = store.resolve(files.relativize(p).toString());
                Files.createDirectories(to.getParent());
                Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The rows of one table, live: what the app changed shows here. */
    public synchronized List<Map<String, Object>> table(String name) {
        return db.get(name);
    }

    /** Where a stored or uploaded file lies. */
    public Path file(String relative) {
        return store.resolve(relative);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith(CONTACT) || path.startsWith(FSA)) {
                boolean fsa = path.startsWith(FSA);
                Request r = new Request(ex);
                String name = path.substring((fsa ? FSA : CONTACT).length());
                Object reply = fsa ? fsaApi(name, r) : contactApi(name, r);
                send(ex, reply == null ? 404 : 200, mapper.writeValueAsBytes(reply == null ? status("ERR_404") : reply));
            } else {
                Path p = null;
                for (String prefix : new String[] {"/service-api/", "/RMS/", "/catrams-api/"}) {
                    if (path.startsWith(prefix)) {
                        p = store.resolve(path.substring(prefix.length())).normalize();
                    }
                }
                if (p != null && p.startsWith(store) && Files.isRegularFile(p)) {
                    send(ex, 200, Files.readAllBytes(p));
                } else {
                    send(ex, 404, new byte[0]);
                }
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object contactApi(String name, Request r) throws IOException {
        if (name.equals("contactlogin")) {
            Map<String, Object> c = first("contacts", "customer_id", r.get("userID").toUpperCase());
            if (c == null) {
                return status("ERR_401");
            }
            c.put("fcm_token", r.get("fcm_token"));
            Map<String, Object> user = new LinkedHashMap<>();
            for (String k : new String[] {"id", "customer_id", "name"}) {
                user.put(k, c.get(k));
            }
            return ok("user", user, "token", c.get("token"));
        }
        if (name.equals("rejectcontactrequest")) {
            Map<String, Object> req = first("requests", "id", r.get("reqID"));
            if (req == null || !"0".equals(req.get("status"))) {
                return status("ERR_403");
            }
            table("requests").remove(req);
            return status("OK_200");
        }
        Map<String, Object> contact = r.token == null ? null : first("contacts", "token", r.token);
        if (contact == null) {
            return status("ERR_401");
        }
        Object cid = contact.get("id");
        switch (name) {
            case "getcontactquotes":
                return ok("quotes", rows("quotes", "contact_id", cid));
            case "getquotedetailsbyid": {
                Map<String, Object> q = owned("quotes", r.get("qtId"), cid);
                return q == null ? status("ERR_404") : ok("request", q, "requestDetails", rows("quote_items", "quote_id", q.get("id")));
            }
            case "changestatus":
            case "rejectquote": {
                Map<String, Object> q = owned("quotes", r.get(name.equals("changestatus") ? "id" : "qtID"), cid);
                if (q == null || !"2".equals(q.get("status"))) {
                    return status("ERR_403");
                }
                if (name.equals("rejectquote")) {
                    q.put("status", "5");
                    q.put("rejected_reason", r.get("reason"));
                } else {
                    q.put("status", r.get("status"));
                }
                return status("OK_200");
            }
            case "getusermessages":
                return ok("messages", rows("messages", "contact_id", cid).stream()
                        .filter(m -> m.get("card").equals(r.get("code"))).collect(Collectors.toList()));
            case "savechatmesg":
                if (r.get("message").isEmpty()) {
                    return status("ERR_203");
                }
                return message(cid, r.get("card"), r.get("message"), "0");
            case "saveusermesgimage":
            case "saveusermessageaudio": {
                FileItem f = r.files.get(name.equals("saveusermesgimage") ? "image" : "audio");
                if (f == null) {
                    return status("ERR_203");
                }
                return message(cid, r.get("card"), save(f, ""), name.equals("saveusermesgimage") ? "1" : "2");
            }
            case "newcontactrequest": {
                if (r.get("reg_no").isEmpty() || r.get("complaint").isEmpty()) {
                    return status("ERR_400");
                }
                Map<String, Object> req = row("requests", "contact_id", cid, "reg_no", r.get("reg_no"), "vin_no", r.get("vin_no"),
                        "created_on", now(), "combinedVeh", r.get("vehicle"), "cust_comp", r.get("complaint"), "status", "0");
                return ok("id", req.get("id"));
            }
            case "getcontactrequests":
                return ok("requests", rows("requests", "contact_id", cid));
            case "getcontactrequestmedia": {
                Map<String, Object> req = owned("requests", r.get("req_id"), cid);
                return req == null ? status("ERR_404") : ok("medias", rows("request_media", "request_id", req.get("id")));
            }
            case "getcontactworkcards":
                return ok("requests", rows("workcards", "contact_id", cid));
            case "getworkcarddetailsbyid":
                return workcard(owned("workcards", r.get("wc_id"), cid));
            case "getdispatchhistory":
                return ok("requests", rows("dispatches", "contact_id", cid));
            case "itemreturnbycustomer": {
                Map<String, Object> d = rows("dispatches", "contact_id", cid).stream()
                        .filter(x -> x.get("item_id").equals(r.get("itemid"))).findFirst().orElse(null);
                if (d == null || r.get("trackingname").isEmpty() || r.get("trackingcode").isEmpty()) {
                    return status("ERR_400");
                }
                List<String> images = new ArrayList<>();
                for (int i = 0; i < Integer.parseInt(r.get("noofimages")); i++) {
                    images.add(save(r.files.get("images_" + i), "returns/" + d.get("id") + "-"));
                }
                d.put("type", "2");
                d.put("status", "2");
                d.put("tracking_name", r.get("trackingname"));
                d.put("tracking", r.get("trackingcode"));
                d.put("return_images", images);
                return status("OK_200");
            }
            default:
                return null;
        }
    }

    private Object fsaApi(String name, Request r) throws IOException {
        switch (name) {
            case "fsalogin": {
                Map<String, Object> s = first("staff", "email", r.get("email"));
                if (s == null || !s.get("password").equals(r.get("password"))) {
                    return status("ERR_401");
                }
                s.put("fcm_token", r.get("fcm_token"));
                Map<String, Object> user = new LinkedHashMap<>(s);
                user.remove("password");
                return user;
            }
            case "getfsaworkshops":
                return rows("workshops", "fsa_id", r.get("fsaid"));
            case "searchVehmob":
                return table("vehicles");
            case "newreq_fsa": {
                Map<String, Object> veh = first("vehicles", "id", r.get("veh"));
                Map<String, Object> ws = first("workshops", "id", r.get("fsa_ws_id"));
                if (veh == null || ws == null || !ws.get("fsa_id").equals(r.get("cutid"))) {
                    return status("ERR_400");
                }
                Map<String, Object> req = row("requests", "contact_id", "", "fsa_id", r.get("cutid"), "ws_id", ws.get("id"),
                        "reg_no", r.get("regno"), "vin_no", r.get("vin"), "created_on", now(), "combinedVeh", veh.get("combinedVeh"),
                        "cust_comp", r.get("comp"), "status", "0");
                String prefix = "uploads/req" + req.get("id") + "-";
                for (int i = 0; i < Integer.parseInt(r.get("noofimages")); i++) {
                    row("request_media", "request_id", req.get("id"), "url", save(r.files.get("images_" + i), prefix), "media_type", "0");
                }
                if (r.files.containsKey("video")) {
                    row("request_media", "request_id", req.get("id"), "url", save(r.files.get("video"), prefix), "media_type", "1");
                }
                for (int i = 0; i < Integer.parseInt(r.get("noofaudio")); i++) {
                    row("request_media", "request_id", req.get("id"), "url", save(r.files.get("audio_" + i), prefix), "media_type", "2");
                }
                return ok("id", req.get("id"));
            }
            case "getfsaquotes": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> q : rows("quotes", "fsa_id", r.get("fsaid"))) {
                    Map<String, Object> row = withVehName(q);
                    row.put("cust_name", first("contacts", "id", q.get("contact_id")).get("name"));
                    out.add(row);
                }
                return out;
            }
            case "getfsaworkcards":
                return rows("workcards", "fsa_id", r.get("fsaid"));
            case "getquotedetails": {
                Map<String, Object> q = first("quotes", "id", r.get("qtID"));
                if (q == null) {
                    return status("ERR_404");
                }
                List<Map<String, Object>> one = new ArrayList<>();
                one.add(withVehName(q));
                List<Map<String, Object>> services = new ArrayList<>();
                for (Map<String, Object> item : rows("quote_items", "quote_id", q.get("id"))) {
                    Map<String, Object> row = new LinkedHashMap<>(item);
                    row.put("tool_cost", total("tools", item.get("id")));
                    row.put("spare_cost", total("spares", item.get("id")));
                    services.add(row);
                }
                return ok("cust_qt", one, "ser_details", services);
            }
            case "acceptquote":
            case "rejectquote": {
                Map<String, Object> q = first("quotes", "id", r.get("qtID"));
                if (q == null || !"2".equals(q.get("status"))) {
                    return status("ERR_403");
                }
                q.put("status", name.equals("acceptquote") ? "4" : "5");
                if (name.equals("rejectquote")) {
                    q.put("rejected_reason", r.get("reason"));
                }
                return status("OK_200");
            }
            case "getservicetooldetails":
                return rows("tools", "service_id", r.get("serviceid"));
            case "getservicesparedetails":
                return rows("spares", "service_id", r.get("serviceid"));
            case "getmediaforquote":
                return rows("quote_media", "pending_id", r.get("pending_id"));
            case "getworkcarddetailsbyid":
                return workcard(first("workcards", "id", r.get("wc_id")));
            default:
                return null;
        }
    }

    private Object workcard(Map<String, Object> wc) {
        return wc == null ? status("ERR_404") : ok("request", wc, "requestDetails", rows("quote_items", "quote_id", wc.get("qt_id")));
    }

    private Map<String, Object> withVehName(Map<String, Object> q) {
        Map<String, Object> row = new LinkedHashMap<>(q);
        row.put("veh_name", q.get("combinedVeh"));
        return row;
    }

    private Object message(Object contactId, String card, String text, String type) {
        row("messages", "contact_id", contactId, "card", card, "message", text, "message_time", now(), "message_typ", type, "usr_flag", "1");
        return status("OK_200");
    }

    /** Stores an uploaded file under dir + its own name and returns that relative path. */
    private String save(FileItem item, String dir) throws IOException {
        String name = dir + Path.of(item.getName()).getFileName();
        Path to = store.resolve(name);
        Files.createDirectories(to.getParent());
        try (InputStream in = item.getInputStream()) {
            Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
        }
        return name;
    }

    private List<Map<String, Object>> rows(String table, String key, Object value) {
        return table(table).stream().filter(m -> String.valueOf(m.get(key)).equals(String.valueOf(value))).collect(Collectors.toList());
    }

    /** The added cost of the tools or spares of one quote service. */
    private String total(String table, Object serviceId) {
        double sum = rows(table, "service_id", serviceId).stream().mapToDouble(m -> Double.parseDouble((String) m.get("cost"))).sum();
        return String.format(Locale.ROOT, "%.2f", sum);
    }

    private Map<String, Object> first(String table, String key, Object value) {
        List<Map<String, Object>> found = rows(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private Map<String, Object> owned(String table, String id, Object contactId) {
        Map<String, Object> m = first(table, "id", id);
        return m != null && m.get("contact_id").equals(contactId) ? m : null;
    }

    /** Adds a row with the next id of its table. */
    private Map<String, Object> row(String table, Object... pairs) {
        List<Map<String, Object>> t = table(table);
        int next = t.stream().mapToInt(m -> m.containsKey("id") ? Integer.parseInt((String) m.get("id")) : 0).max().orElse(0) + 1;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(next));
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        t.add(m);
        return m;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("STATUS", status);
        return m;
    }

    private static Map<String, Object> ok(Object... pairs) {
        Map<String, Object> m = status("OK_200");
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The posted fields (url-encoded or multipart) and files, and the bearer token. */
    static class Request {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, FileItem> files = new HashMap<>();
        final String token;

        Request(HttpExchange ex) throws Exception {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            token = auth != null && auth.startsWith("Bearer ") && auth.length() > 7 ? auth.substring(7) : null;
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                UploadContext ctx = new UploadContext() {
                    public String getCharacterEncoding() { return "UTF-8"; }
                    public String getContentType() { return type; }
                    public int getContentLength() { return (int) contentLength(); }
                    public long contentLength() {
                        String len = ex.getRequestHeaders().getFirst("Content-Length");
                        return len == null ? -1 : Long.parseLong(len);
                    }
                    public InputStream getInputStream() { return ex.getRequestBody(); }
                };
                for (List<FileItem> items : new FileUpload(new DiskFileItemFactory()).parseParameterMap(ctx).values()) {
                    for (FileItem item : items) {
                        if (item.isFormField()) {
                            fields.put(item.getFieldName(), item.getString("UTF-8"));
                        } else {
                            files.put(item.getFieldName(), item);
                        }
                    }
                }
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String query = ex.getRequestURI().getRawQuery();
                for (String pair : (body + "&" + (query == null ? "" : query)).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        }

        /** A posted field, "" when it was not posted. */
        String get(String name) {
            return fields.getOrDefault(name, "");
        }
    }
}
