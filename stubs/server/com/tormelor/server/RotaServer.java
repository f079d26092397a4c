// Stand-in for the rota app's backend (http://<host>/web_service_live/<Endpoint>, not reachable here): a
// small JDK HttpServer that stores users, rotas, workers, away/must dates, manual assignments, notes,
// reminders, archive and purchase flags, answers every endpoint the app posts from what it stored, keeps
// its data in <data folder>/rota-data.json and writes exported spreadsheets as CSV under <data folder>/exports.
// Start: RotaServer.main(port, dataFolder), or new RotaServer().start(port, dataDir) (port 0 = any free port).
package com.tormelor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class RotaServer {

    // ------------------------------------------------------------------ stored data

    static final class User {
        long id;
        String name = "";
        String email;
        String salt;
        String passwordHash;
        boolean paid;
        boolean monToSat;
        boolean satToSun;
        String createdAt;
    }

    static final class Range {
        String from;
        String to;
        String dayShift; // manual/personal shift slot "1".."3"; null for away and weekly must dates
    }

    static final class Worker {
        long id;
        String name;
        String color;
        boolean reminder;
        List<Range> away = new ArrayList<>();
        List<Range> must = new ArrayList<>();
    }

    static final class Note {
        long id;
        String text;
        String ownerId;
    }

    static final class Rota {
        long id;
        long ownerId;
        String name;
        int type;
        String startDate;
        String endDate;
        String startTime = "";
        String endTime = "";
        int isEndTime;
        int shifts;
        int wps;
        boolean archived;
        String createdAt;
        List<Worker> workers = new ArrayList<>();
        List<Note> notes = new ArrayList<>();
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Rota> rotas = new LinkedHashMap<>();
    private long nextUserId = 1;
    private long nextRotaId = 1;
    private long nextWorkerId = 1;
    private long nextNoteId = 1;

    private HttpServer server;
    private ExecutorService executor;
    private File dataDir;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern DATE = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$");
    private final SecureRandom random = new SecureRandom();

    // ------------------------------------------------------------------ life cycle

    /** Starts on 127.0.0.1:port (0 = any free port) with its data in dataDir (null = memory only); returns the port. */
    public synchronized int start(int port, File dataDir) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        this.dataDir = dataDir;
        if (dataDir != null) {
            Files.createDirectories(dataDir.toPath());
            load();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "rota-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** Arguments: [port (default 8080)] [data folder (default ./rota-server-data)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "rota-server-data");
        RotaServer s = new RotaServer();
        int bound = s.start(port, dir);
        System.out.println("RotaServer listening on http://127.0.0.1:" + bound + "/web_service_live/ (data: "
                + dir.getAbsolutePath() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Map<String, Object> out;
        try {
            String endpoint = endpointOf(ex.getRequestURI().getPath());
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                code = 405;
                out = fail("Only POST is accepted");
            } else if (endpoint == null) {
                code = 404;
                out = fail("Unknown path " + ex.getRequestURI().getPath());
            } else {
                Map<String, Object> body;
                String text = readBody(ex.getRequestBody()).trim();
                Object parsed = text.isEmpty() ? new LinkedHashMap<String, Object>() : Json.parse(text);
                body = Json.obj(parsed);
                if (body == null) {
                    code = 400;
                    out = fail("The body must be a JSON object");
                } else {
                    out = dispatch(endpoint, body);
                    if (out == null) {
                        code = 404;
                        out = fail("Unknown endpoint " + endpoint);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            code = 400;
            out = fail(e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = fail("Server error: " + e);
        }
        byte[] bytes = Json.write(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** ".../web_service_live/<Endpoint>" with any doubled slashes; the endpoint is the last segment. */
    static String endpointOf(String path) {
        if (path == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) {
            if (!p.isEmpty()) {
                parts.add(p);
            }
        }
        int n = parts.size();
        if (n < 2 || !"web_service_live".equalsIgnoreCase(parts.get(n - 2))) {
            return null;
        }
        return parts.get(n - 1);
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private synchronized Map<String, Object> dispatch(String endpoint, Map<String, Object> b) throws IOException {
        Map<String, Object> r;
        boolean changes = true;
        switch (endpoint.toLowerCase(Locale.ROOT)) {
            case "login": r = login(b); changes = false; break;
            case "register": r = register(b); break;
            case "forgot_pass": r = forgotPass(b); break;
            case "payment": r = payment(b); break;
            case "delete_user": r = deleteUser(b); break;
            case "rota_list": r = rotaList(b, false); changes = false; break;
            case "rota_archive_list": r = rotaList(b, true); changes = false; break;
            case "rota_detail": r = rotaDetail(b); changes = false; break;
            case "rota_insert": r = rotaInsert(b); break;
            case "rota_insert_duplicate": r = rotaDuplicate(b); break;
            case "rota_insert_duplicate_name": r = rotaDuplicateName(b); break;
            case "rota_delete": r = rotaDelete(b); break;
            case "rota_archive": r = rotaArchive(b); break;
            case "away_must_insert": r = awayMustInsert(b, false); break;
            case "manual_rota_worker": r = awayMustInsert(b, true); break;
            case "notes_insert": r = notes(b, false); break;
            case "notes_update": r = notes(b, true); break;
            case "get_reminder": r = getReminder(b); changes = false; break;
            case "set_reminder": r = setReminder(b); break;
            case "rota_monthly_excel": r = monthlyExcel(b); changes = false; break;
            default: return null;
        }
        if (changes && "1".equals(r.get("status"))) {
            save();
        }
        return r;
    }

    private static Map<String, Object> ok(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "0");
        m.put("message", message);
        return m;
    }

    // ------------------------------------------------------------------ users

    private User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        String e = email.trim().toLowerCase(Locale.ROOT);
        for (User u : users.values()) {
            if (u.email.equals(e)) {
                return u;
            }
        }
        return null;
    }

    private User userById(String id) {
        if (id == null) {
            return null;
        }
        try {
            return users.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String newSalt() {
        byte[] s = new byte[12];
        random.nextBytes(s);
        StringBuilder b = new StringBuilder();
        for (byte x : s) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    /** The keys login and register answer with (UserLoginViewModel reads them at the top level). */
    private static Map<String, Object> userFields(Map<String, Object> m, User u) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_id", String.valueOf(u.id));
        user.put("email", u.email);
        user.put("first_name", u.name);
        user.put("image", "");
        user.put("is_paid", u.paid ? "1" : "0");
        user.put("is_monToSat", u.monToSat ? "1" : "0");
        user.put("is_satToSun", u.satToSun ? "1" : "0");
        m.putAll(user);
        m.put("user", user);
        return m;
    }

    private Map<String, Object> login(Map<String, Object> b) {
        String email = Json.str(b, "email", "").trim();
        String password = Json.str(b, "password", "");
        if (email.isEmpty() || password.isEmpty()) {
            return fail("Please enter email and password");
        }
        User u = userByEmail(email);
        if (u == null) {
            return fail("This email is not registered");
        }
        if (!u.passwordHash.equals(hash(u.salt, password))) {
            return fail("Incorrect password");
        }
        return userFields(ok("Login successful"), u);
    }

    private Map<String, Object> register(Map<String, Object> b) {
        String email = Json.str(b, "email", "").trim();
        String password = Json.str(b, "password", "");
        String name = Json.str(b, "name", Json.str(b, "first_name", "")).trim();
        String confirm = Json.str(b, "confirm_password", Json.str(b, "confirm", null));
        if (email.isEmpty() || !EMAIL.matcher(email).matches()) {
            return fail("Please enter a valid email address");
        }
        if (password.isEmpty()) {
            return fail("Please enter a password");
        }
        if (confirm != null && !confirm.equals(password)) {
            return fail("Passwords do not match");
        }
        if (userByEmail(email) != null) {
            return fail("This email is already registered");
        }
        User u = new User();
        u.id = nextUserId++;
        u.email = email.toLowerCase(Locale.ROOT);
        u.name = name;
        u.salt = newSalt();
        u.passwordHash = hash(u.salt, password);
        u.createdAt = now();
        users.put(u.id, u);
        return userFields(ok("Account created successfully"), u);
    }

    private Map<String, Object> forgotPass(Map<String, Object> b) throws IOException {
        String email = Json.str(b, "email", "").trim();
        if (email.isEmpty()) {
            return fail("Please enter your email address");
        }
        User u = userByEmail(email);
        if (u == null) {
            return fail("This email is not registered");
        }
        // No mail here: the reset mail goes to <data>/outbox.txt.
        if (dataDir != null) {
            String token = newSalt();
            String mail = now() + "\tto: " + u.email + "\tsubject: Reset your password\treset token: " + token + "\n";
            Files.write(new File(dataDir, "outbox.txt").toPath(), mail.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return ok("A link to reset your password has been sent to " + u.email);
    }

    private Map<String, Object> payment(Map<String, Object> b) {
        User u = userById(Json.str(b, "user_id"));
        if (u == null) {
            return fail("User not found");
        }
        if (b.containsKey("is_paid")) {
            u.paid = Json.flag(b.get("is_paid"));
        }
        if (b.containsKey("is_monToSat")) {
            u.monToSat = Json.flag(b.get("is_monToSat"));
        }
        if (b.containsKey("is_satToSun")) {
            u.satToSun = Json.flag(b.get("is_satToSun"));
        }
        return userFields(ok("Purchase details updated"), u);
    }

    private Map<String, Object> deleteUser(Map<String, Object> b) {
        User u = userById(Json.str(b, "user_id"));
        if (u == null) {
            return fail("User not found");
        }
        users.remove(u.id);
        rotas.values().removeIf(r -> r.ownerId == u.id);
        return ok("Account deleted");
    }

    // ------------------------------------------------------------------ rotas

    private Rota rotaById(String id) {
        if (id == null) {
            return null;
        }
        try {
            return rotas.get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> rotaJson(Rota r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rota_id", r.id);
        m.put("user_id", String.valueOf(r.ownerId));
        m.put("rota_name", r.name);
        m.put("type", r.type);
        m.put("start_date", r.startDate);
        m.put("end_date", r.endDate);
        m.put("start_time", r.startTime);
        m.put("end_time", r.endTime);
        m.put("isEndTime", r.isEndTime);
        m.put("shifts", r.shifts);
        m.put("wps", r.wps);
        m.put("no_of_workers", r.workers.size());
        m.put("is_archive", r.archived ? "1" : "0");
        m.put("created_at", r.createdAt);
        List<Object> ws = new ArrayList<>();
        for (Worker w : r.workers) {
            Map<String, Object> wm = new LinkedHashMap<>();
            wm.put("worker_id", w.id);
            wm.put("worker_name", w.name);
            wm.put("color_code", w.color);
            wm.put("reminder", w.reminder ? "1" : "0");
            wm.put("away_dates", rangesJson(w.away));
            wm.put("must_dates", rangesJson(w.must));
            ws.add(wm);
        }
        m.put("workers", ws);
        List<Object> ns = new ArrayList<>();
        for (Note n : r.notes) {
            ns.add(noteJson(r, n));
        }
        m.put("rota_notes", ns);
        return m;
    }

    private static List<Object> rangesJson(List<Range> rs) {
        List<Object> l = new ArrayList<>();
        for (Range x : rs) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("from_date", x.from);
            m.put("to_date", x.to);
            m.put("day_shift", x.dayShift);
            l.add(m);
        }
        return l;
    }

    private static Map<String, Object> noteJson(Rota r, Note n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("note_id", n.id);
        m.put("rota_id", String.valueOf(r.id));
        m.put("note_text", n.text);
        m.put("owner_id", n.ownerId);
        return m;
    }

    private Map<String, Object> rotaList(Map<String, Object> b, boolean archived) {
        User u = userById(Json.str(b, "user_id"));
        if (u == null) {
            Map<String, Object> r = fail("User not found");
            r.put("rotas", new ArrayList<>());
            return r;
        }
        List<Rota> mine = new ArrayList<>();
        for (Rota r : rotas.values()) {
            if (r.ownerId == u.id && r.archived == archived) {
                mine.add(r);
            }
        }
        String sort = Json.str(b, "sort_by", "date_created_desc");
        Comparator<Rota> byName = Comparator.comparing(r -> r.name.toLowerCase(Locale.ROOT));
        Comparator<Rota> byDate = Comparator.comparing((Rota r) -> r.startDate).thenComparingLong(r -> r.id);
        switch (sort) {
            case "name_asc": mine.sort(byName); break;
            case "name_desc": mine.sort(byName.reversed()); break;
            case "date_asc": mine.sort(byDate); break;
            case "date_desc": mine.sort(byDate.reversed()); break;
            default: mine.sort(Comparator.comparingLong((Rota r) -> r.id).reversed()); // newest first
        }
        List<Object> l = new ArrayList<>();
        for (Rota r : mine) {
            l.add(rotaJson(r));
        }
        Map<String, Object> res = ok(mine.isEmpty() ? "No rotas yet" : "Rotas found: " + mine.size());
        res.put("rotas", l);
        return res;
    }

    /** The rota under "rotas". */
    private Map<String, Object> rotaDetail(Map<String, Object> b) {
        Rota r = rotaById(Json.str(b, "rota_id"));
        if (r == null) {
            return fail("Rota not found");
        }
        Map<String, Object> rota = rotaJson(r);
        Map<String, Object> res = ok("Rota details");
        res.put("rotas", rota);
        return res;
    }

    private Map<String, Object> rotaInsert(Map<String, Object> b) {
        User u = userById(Json.str(b, "user_id"));
        if (u == null) {
            return fail("User not found");
        }
        String name = Json.str(b, "rota_name", "").trim();
        if (name.isEmpty()) {
            return fail("Please enter a rota name");
        }
        String start = date(Json.str(b, "start_date"));
        String end = date(Json.str(b, "end_date"));
        if (start == null || end == null) {
            return fail("Please enter valid start and end dates (yyyy-MM-dd)");
        }
        if (end.compareTo(start) < 0) {
            return fail("The end date is before the start date");
        }
        int shifts = (int) Json.num(b, "shifts", 0);
        if (shifts < 1 || shifts > 24) {
            return fail("The shift length must be 1 to 24 hours");
        }
        List<Object> workersIn = Json.list(b, "workers");
        if (workersIn == null || workersIn.isEmpty()) {
            return fail("Please add workers");
        }
        boolean fullEdit = Json.flag(b.get("isFullEdit"));
        long editId = Json.num(b, "editRota_id", 0);
        Rota r;
        String message;
        if (fullEdit && editId > 0) {
            r = rotas.get(editId);
            if (r == null || r.ownerId != u.id) {
                return fail("Rota not found");
            }
            message = "Rota updated";
        } else {
            r = new Rota();
            r.id = nextRotaId++;
            r.ownerId = u.id;
            r.createdAt = now();
            message = "Rota created";
        }
        r.name = name;
        r.type = (int) Json.num(b, "type", r.type);
        r.startDate = start;
        r.endDate = end;
        r.startTime = time(Json.str(b, "start_time", r.startTime));
        if (b.containsKey("end_time")) {
            r.endTime = time(Json.str(b, "end_time", ""));
        }
        r.isEndTime = (int) Json.num(b, "isEndTime", 0);
        r.shifts = shifts;
        r.wps = (int) Json.num(b, "wps", 1);
        // Workers are matched by name: an edited rota keeps the ids (and so the dates and reminders) of
        // the workers it still has, new names get new ids, and the list stays in id order.
        List<Worker> old = r.workers;
        List<Worker> now = new ArrayList<>();
        for (Object o : workersIn) {
            Map<String, Object> wm = Json.obj(o);
            String wn = wm == null ? null : Json.str(wm, "name", Json.str(wm, "worker_name"));
            if (wn == null) {
                continue;
            }
            Worker w = null;
            for (Worker x : old) {
                if (x.name.equals(wn)) {
                    w = x;
                    break;
                }
            }
            if (w != null) {
                old.remove(w);
            } else {
                w = new Worker();
                w.id = nextWorkerId++;
                w.name = wn;
            }
            w.color = Json.str(wm, "color", Json.str(wm, "color_code", w.color == null ? "ff000000" : w.color));
            now.add(w);
        }
        now.sort(Comparator.comparingLong(w -> w.id));
        r.workers = now;
        rotas.put(r.id, r);
        Map<String, Object> res = ok(message);
        res.put("rota_id", r.id);
        res.put("rota_name", r.name);
        List<Object> details = new ArrayList<>();
        for (Worker w : r.workers) {
            Map<String, Object> wm = new LinkedHashMap<>();
            wm.put("worker_id", w.id);
            wm.put("worker_name", w.name);
            wm.put("color_code", w.color);
            details.add(wm);
        }
        res.put("workers_details", details);
        return res;
    }

    private Rota copy(Rota src, long owner, String name) {
        Rota r = new Rota();
        r.id = nextRotaId++;
        r.ownerId = owner;
        r.name = name;
        r.type = src.type;
        r.startDate = src.startDate;
        r.endDate = src.endDate;
        r.startTime = src.startTime;
        r.endTime = src.endTime;
        r.isEndTime = src.isEndTime;
        r.shifts = src.shifts;
        r.wps = src.wps;
        r.createdAt = now();
        for (Worker w : src.workers) {
            Worker c = new Worker();
            c.id = nextWorkerId++;
            c.name = w.name;
            c.color = w.color;
            c.away = copyRanges(w.away);
            c.must = copyRanges(w.must);
            r.workers.add(c);
        }
        for (Note n : src.notes) {
            Note c = new Note();
            c.id = nextNoteId++;
            c.text = n.text;
            c.ownerId = String.valueOf(owner);
            r.notes.add(c);
        }
        rotas.put(r.id, r);
        return r;
    }

    private static List<Range> copyRanges(List<Range> rs) {
        List<Range> l = new ArrayList<>();
        for (Range x : rs) {
            Range c = new Range();
            c.from = x.from;
            c.to = x.to;
            c.dayShift = x.dayShift;
            l.add(c);
        }
        return l;
    }

    private Rota rotaNamed(long owner, String name) {
        for (Rota r : rotas.values()) {
            if (r.ownerId == owner && r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** A shared rota copied into another account as "<name>.share" (once: a repeat answers the same copy). */
    private Map<String, Object> rotaDuplicate(Map<String, Object> b) {
        Rota src = rotaById(Json.str(b, "rota_id"));
        if (src == null) {
            return fail("Rota not found");
        }
        User u = userById(Json.str(b, "new_user_id"));
        if (u == null) {
            return fail("User not found");
        }
        String name = src.name.endsWith(".share") ? src.name : src.name + ".share";
        Rota existing = rotaNamed(u.id, name);
        Rota r = existing != null ? existing : copy(src, u.id, name);
        Map<String, Object> res = ok(existing != null ? "Rota already in your account" : "Rota added to your account");
        res.put("newRotaid", r.id);
        res.put("rota_id", r.id);
        return res;
    }

    private Map<String, Object> rotaDuplicateName(Map<String, Object> b) {
        Rota src = rotaById(Json.str(b, "rota_id"));
        if (src == null) {
            return fail("Rota not found");
        }
        String name = Json.str(b, "new_rota_name", "").trim();
        if (name.isEmpty()) {
            return fail("Please enter a rota name");
        }
        if (rotaNamed(src.ownerId, name) != null) {
            return fail("A rota with this name already exists");
        }
        Rota r = copy(src, src.ownerId, name);
        Map<String, Object> res = ok("Rota saved as " + name);
        res.put("newRotaid", r.id);
        res.put("rota_id", r.id);
        return res;
    }

    private Rota ownedRota(Map<String, Object> b) {
        Rota r = rotaById(Json.str(b, "rota_id"));
        User u = userById(Json.str(b, "user_id"));
        return r != null && u != null && r.ownerId == u.id ? r : null;
    }

    private Map<String, Object> rotaDelete(Map<String, Object> b) {
        Rota r = ownedRota(b);
        if (r == null) {
            return fail("Rota not found");
        }
        rotas.remove(r.id);
        return ok("Rota deleted");
    }

    private Map<String, Object> rotaArchive(Map<String, Object> b) {
        Rota r = ownedRota(b);
        if (r == null) {
            return fail("Rota not found");
        }
        r.archived = Json.flag(b.get("is_archive"));
        return ok(r.archived ? "Rota archived" : "Rota restored");
    }

    /**
     * Away_Must_Insert and Manual_Rota_Worker: each list sent replaces that list for every worker of the
     * rota (the app always posts the full current lists). Manual assignments keep their day_shift.
     */
    private Map<String, Object> awayMustInsert(Map<String, Object> b, boolean manual) {
        Rota r = rotaById(Json.str(b, "rota_id"));
        if (r == null) {
            return fail("Rota not found");
        }
        List<Object> away = Json.list(b, "away_dates");
        List<Object> must = Json.list(b, "must_dates");
        int stored = 0;
        int skipped = 0;
        for (Worker w : r.workers) {
            if (away != null) {
                w.away.clear();
            }
            if (must != null) {
                w.must.clear();
            }
        }
        for (int pass = 0; pass < 2; pass++) {
            List<Object> in = pass == 0 ? away : must;
            if (in == null) {
                continue;
            }
            for (Object o : in) {
                Map<String, Object> m = Json.obj(o);
                Worker w = m == null ? null : worker(r, Json.num(m, "worker_id", -1));
                String from = m == null ? null : date(Json.str(m, "from_date"));
                String to = m == null ? null : date(Json.str(m, "to_date", Json.str(m, "from_date")));
                if (w == null || from == null || to == null) {
                    skipped++;
                    continue;
                }
                Range x = new Range();
                x.from = from.compareTo(to) <= 0 ? from : to;
                x.to = from.compareTo(to) <= 0 ? to : from;
                String ds = Json.str(m, "day_shift");
                x.dayShift = ds == null || "null".equals(ds) || ds.isEmpty() ? null : ds;
                (pass == 0 ? w.away : w.must).add(x);
                stored++;
            }
        }
        Map<String, Object> res = ok((manual ? "Assignments" : "Dates") + " saved");
        res.put("stored", stored);
        res.put("skipped", skipped);
        return res;
    }

    private static Worker worker(Rota r, long id) {
        for (Worker w : r.workers) {
            if (w.id == id) {
                return w;
            }
        }
        return null;
    }

    /** Notes_Insert adds a note; Notes_Update changes the note of owner_id (or the rota's first), adding one if none. */
    private Map<String, Object> notes(Map<String, Object> b, boolean update) {
        Rota r = rotaById(Json.str(b, "rota_id"));
        if (r == null) {
            return fail("Rota not found");
        }
        String text = Json.str(b, "note_text", "");
        String owner = Json.str(b, "owner_id", String.valueOf(r.ownerId));
        Note n = null;
        if (update) {
            for (Note x : r.notes) {
                if (x.ownerId.equals(owner)) {
                    n = x;
                    break;
                }
            }
            if (n == null && !r.notes.isEmpty()) {
                n = r.notes.get(0);
            }
        }
        if (n == null) {
            n = new Note();
            n.id = nextNoteId++;
            n.ownerId = owner;
            r.notes.add(n);
        }
        n.text = text;
        Map<String, Object> res = ok(update ? "Note updated" : "Note added");
        res.put("note_detail", noteJson(r, n));
        return res;
    }

    private Map<String, Object> getReminder(Map<String, Object> b) {
        Rota r = rotaById(Json.str(b, "rota_id"));
        if (r == null) {
            return fail("Rota not found");
        }
        List<Object> l = new ArrayList<>();
        for (Worker w : r.workers) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("worker_id", w.id);
            m.put("worker_name", w.name);
            m.put("reminder", w.reminder ? "1" : "0");
            l.add(m);
        }
        Map<String, Object> res = ok("Reminders");
        res.put("rota_id", r.id);
        res.put("workers", l);
        return res;
    }

    private Map<String, Object> setReminder(Map<String, Object> b) {
        long id = Json.num(b, "worker_id", -1);
        for (Rota r : rotas.values()) {
            Worker w = worker(r, id);
            if (w != null) {
                w.reminder = Json.flag(b.get("reminder"));
                Map<String, Object> res = ok(w.reminder ? "Reminder set" : "Reminder removed");
                res.put("worker_id", w.id);
                res.put("reminder", w.reminder ? "1" : "0");
                return res;
            }
        }
        return fail("Worker not found");
    }

    /** Writes data[].month_rota[] {date, worker_list[].worker} as CSV (one row per entry) under <data>/exports. */
    private Map<String, Object> monthlyExcel(Map<String, Object> b) throws IOException {
        Rota r = rotaById(Json.str(b, "rota_id"));
        if (r == null) {
            return fail("Rota not found");
        }
        Object data = b.get("data");
        List<Object> blocks = data instanceof List ? Json.list(b, "data") : new ArrayList<>();
        if (data instanceof Map) {
            blocks.add(data);
        }
        List<List<String>> rows = new ArrayList<>();
        int widest = 0;
        for (Object block : blocks) {
            Map<String, Object> bm = Json.obj(block);
            List<Object> entries = Json.list(bm, "month_rota");
            if (entries == null) {
                continue;
            }
            for (Object e : entries) {
                Map<String, Object> em = Json.obj(e);
                if (em == null) {
                    continue;
                }
                List<String> row = new ArrayList<>();
                row.add(Json.str(em, "date", ""));
                List<Object> wl = Json.list(em, "worker_list");
                if (wl != null) {
                    for (Object w : wl) {
                        Map<String, Object> wm = Json.obj(w);
                        row.add(wm == null ? String.valueOf(w) : Json.str(wm, "worker", ""));
                    }
                }
                widest = Math.max(widest, row.size() - 1);
                rows.add(row);
            }
        }
        if (rows.isEmpty()) {
            return fail("Nothing to export");
        }
        StringBuilder csv = new StringBuilder();
        csv.append(csvCell(r.name)).append('\n');
        csv.append("Date");
        for (int k = 1; k <= widest; k++) {
            csv.append(",Worker ").append(k);
        }
        csv.append('\n');
        for (List<String> row : rows) {
            for (int k = 0; k < row.size(); k++) {
                if (k > 0) {
                    csv.append(',');
                }
                csv.append(csvCell(row.get(k)));
            }
            csv.append('\n');
        }
        String kind = Json.str(b, "type", "monthly").replaceAll("[^A-Za-z0-9_-]", "");
        String fileName = "rota_" + r.id + "_" + kind + "_"
                + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.ROOT).format(new Date()) + ".csv";
        File dir = new File(dataDir != null ? dataDir : new File(System.getProperty("java.io.tmpdir"), "rota-server"),
                "exports");
        Files.createDirectories(dir.toPath());
        File file = new File(dir, fileName);
        Files.write(file.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
        Map<String, Object> res = ok("Excel file created");
        res.put("file_name", fileName);
        res.put("file_url", file.toURI().toString());
        res.put("rows", rows.size());
        return res;
    }

    private static String csvCell(String s) {
        if (s == null) {
            return "";
        }
        if (s.indexOf(',') >= 0 || s.indexOf('"') >= 0 || s.indexOf('\n') >= 0) {
            return "\"" + s.replace("\"", "\"\"") + "\"";
        }
        return s;
    }

    // ------------------------------------------------------------------ formats

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** "yyyy-MM-dd" (a time part is dropped); null if it is no date. */
    static String date(String s) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        if (t.length() > 10 && DATE.matcher(t.substring(0, 10)).matches()) {
            t = t.substring(0, 10);
        }
        if (!DATE.matcher(t).matches()) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        f.setLenient(false);
        try {
            f.parse(t);
            return t;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Times are kept as "hh:mm am"/"hh:mm pm" (the form the weekly view splits); "" stays "", odd text is kept. */
    static String time(String s) {
        if (s == null) {
            return "";
        }
        String t = s.trim();
        if (t.isEmpty()) {
            return "";
        }
        for (String p : new String[] {"h:mm a", "H:mm"}) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
            f.setLenient(false);
            try {
                Date d = f.parse(t.toUpperCase(Locale.ROOT));
                return new SimpleDateFormat("hh:mm a", Locale.US).format(d).toLowerCase(Locale.ROOT);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return t;
    }

    // ------------------------------------------------------------------ persistence

    private File dataFile() {
        return new File(dataDir, "rota-data.json");
    }

    private void save() throws IOException {
        if (dataDir == null) {
            return;
        }
        Map<String, Object> db = new LinkedHashMap<>();
        Map<String, Object> next = new LinkedHashMap<>();
        next.put("user", nextUserId);
        next.put("rota", nextRotaId);
        next.put("worker", nextWorkerId);
        next.put("note", nextNoteId);
        db.put("next_id", next);
        List<Object> us = new ArrayList<>();
        for (User u : users.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", u.id);
            m.put("name", u.name);
            m.put("email", u.email);
            m.put("salt", u.salt);
            m.put("password_hash", u.passwordHash);
            m.put("is_paid", u.paid);
            m.put("is_monToSat", u.monToSat);
            m.put("is_satToSun", u.satToSun);
            m.put("created_at", u.createdAt);
            us.add(m);
        }
        db.put("users", us);
        List<Object> rs = new ArrayList<>();
        for (Rota r : rotas.values()) {
            rs.add(rotaJson(r));
        }
        db.put("rotas", rs);
        Path tmp = new File(dataDir, "rota-data.json.tmp").toPath();
        Files.write(tmp, Json.write(db).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, dataFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private void load() throws IOException {
        File f = dataFile();
        if (!f.isFile()) {
            return;
        }
        Map<String, Object> db = Json.obj(Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        if (db == null) {
            return;
        }
        Map<String, Object> next = Json.obj(db.get("next_id"));
        List<Object> us = Json.list(db, "users");
        if (us != null) {
            for (Object o : us) {
                Map<String, Object> m = Json.obj(o);
                User u = new User();
                u.id = Json.num(m, "id", 0);
                u.name = Json.str(m, "name", "");
                u.email = Json.str(m, "email", "");
                u.salt = Json.str(m, "salt", "");
                u.passwordHash = Json.str(m, "password_hash", "");
                u.paid = Json.flag(m.get("is_paid"));
                u.monToSat = Json.flag(m.get("is_monToSat"));
                u.satToSun = Json.flag(m.get("is_satToSun"));
                u.createdAt = Json.str(m, "created_at", now());
                users.put(u.id, u);
                nextUserId = Math.max(nextUserId, u.id + 1);
            }
        }
        List<Object> rs = Json.list(db, "rotas");
        if (rs != null) {
            for (Object o : rs) {
                Map<String, Object> m = Json.obj(o);
                Rota r = new Rota();
                r.id = Json.num(m, "rota_id", 0);
                r.ownerId = Json.num(m, "user_id", 0);
                r.name = Json.str(m, "rota_name", "");
                r.type = (int) Json.num(m, "type", 0);
                r.startDate = Json.str(m, "start_date", "");
                r.endDate = Json.str(m, "end_date", "");
                r.startTime = Json.str(m, "start_time", "");
                r.endTime = Json.str(m, "end_time", "");
                r.isEndTime = (int) Json.num(m, "isEndTime", 0);
                r.shifts = (int) Json.num(m, "shifts", 0);
                r.wps = (int) Json.num(m, "wps", 0);
                r.archived = Json.flag(m.get("is_archive"));
                r.createdAt = Json.str(m, "created_at", now());
                List<Object> ws = Json.list(m, "workers");
                if (ws != null) {
                    for (Object wo : ws) {
                        Map<String, Object> wm = Json.obj(wo);
                        Worker w = new Worker();
                        w.id = Json.num(wm, "worker_id", 0);
                        w.name = Json.str(wm, "worker_name", "");
                        w.color = Json.str(wm, "color_code", "ff000000");
                        w.reminder = Json.flag(wm.get("reminder"));
                        w.away = rangesFrom(Json.list(wm, "away_dates"));
                        w.must = rangesFrom(Json.list(wm, "must_dates"));
                        r.workers.add(w);
                        nextWorkerId = Math.max(nextWorkerId, w.id + 1);
                    }
                }
                List<Object> ns = Json.list(m, "rota_notes");
                if (ns != null) {
                    for (Object no : ns) {
                        Map<String, Object> nm = Json.obj(no);
                        Note n = new Note();
                        n.id = Json.num(nm, "note_id", 0);
                        n.text = Json.str(nm, "note_text", "");
                        n.ownerId = Json.str(nm, "owner_id", "");
                        r.notes.add(n);
                        nextNoteId = Math.max(nextNoteId, n.id + 1);
                    }
                }
                rotas.put(r.id, r);
                nextRotaId = Math.max(nextRotaId, r.id + 1);
            }
        }
        if (next != null) {
            nextUserId = Math.max(nextUserId, Json.num(next, "user", 1));
            nextRotaId = Math.max(nextRotaId, Json.num(next, "rota", 1));
            nextWorkerId = Math.max(nextWorkerId, Json.num(next, "worker", 1));
            nextNoteId = Math.max(nextNoteId, Json.num(next, "note", 1));
        }
    }

    private static List<Range> rangesFrom(List<Object> in) {
        List<Range> l = new ArrayList<>();
        if (in == null) {
            return l;
        }
        for (Object o : in) {
            Map<String, Object> m = Json.obj(o);
            Range x = new Range();
            x.from = Json.str(m, "from_date");
            x.to = Json.str(m, "to_date");
            x.dayShift = Json.str(m, "day_shift");
            l.add(x);
        }
        return l;
    }
}
