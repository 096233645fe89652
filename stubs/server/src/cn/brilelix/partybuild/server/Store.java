// Replacement server (a stand-in for the app's servers): the in-memory store loaded from seed.json and every endpoint the app calls.
package cn.brilelix.partybuild.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final String WWW = "http://www.partybuild.example";
    private static final List<String> PAGES = Arrays.asList("articles", "pictures", "information", "activities", "wishes",
            "visitObjects", "helpObjects", "serveRecords", "organLife");

    static final class Upload {
        final String fileName, type;
        final byte[] bytes;

        Upload(String fileName, String type, byte[] bytes) {
            this.fileName = fileName;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static final class Fail extends RuntimeException {
        Fail(String desc) {
            super(desc);
        }
    }

    private final JsonObject db;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<Integer, Upload> uploads = new HashMap<>();
    // a 16x16 party-red square, for every image the seed links to
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mM4ISZLEmIY1TCqYfhqAAAcn/sBzkWbMQAAAABJRU5ErkJggg==");

    Store(String seed) {
        int year = LocalDate.now().getYear();
        db = JsonParser.parseString(seed.replace("${year}", "" + year).replace("${lastYear}", "" + (year - 1))).getAsJsonObject();
    }

    synchronized Reply handle(String path, Map<String, String> p, List<Upload> files) {
        String lower = path.toLowerCase(Locale.ROOT);
        try {
            JsonObject acc = null;
            if (p.containsKey("token") && (acc = tokens.get(p.get("token"))) == null)
                throw new Fail("登录已失效，请重新登录");
            if (lower.endsWith(".ashx"))
                return ashx(q(p, "requesttype").toLowerCase(Locale.ROOT), p, files, acc);
            if (lower.startsWith("/page/"))
                return recordPage(path.substring(6).split("/"));
            if (lower.equals("/mobile/organlife/detail"))
                return recordPage(new String[]{"organLife", q(p, "id")});
            if (lower.startsWith("/img/"))
                return new Reply(200, "image/png", PNG);
            if (lower.startsWith("/file/"))
                return file(path.substring(6));
            if (lower.equals("/app/apk/version.txt"))
                return json(db.get("version"));
            if (lower.startsWith("/app/apk/"))
                return new Reply(200, "application/vnd.android.package-archive", ("partybuild " + db.get("version")).getBytes(StandardCharsets.UTF_8));
            return mobile(lower, p, files);
        } catch (RuntimeException e) {
            JsonObject r = new JsonObject();
            r.addProperty("status", 0);
            r.addProperty("desc", e instanceof Fail ? e.getMessage() : "服务器内部错误：" + e);
            return json(r);
        }
    }

    // ---------- the .ashx handlers, dispatched on requesttype ----------

    private Reply ashx(String rt, Map<String, String> p, List<Upload> files, JsonObject acc) {
        switch (rt) {
            case "login":
                return login(p);
            case "visitcontactproblemtype":
                return ok(toArray(list(all("problemTypes"), "id", "text")));
            case "addvisitcontact":
                return ok(saveVisit(p, files, acc));
        }
        JsonObject u = user(acc), me = u.getAsJsonObject("user");
        String uid = s(me, "uid"), pm = s(me, "partyMemberId"), year = q(p, "year");
        String wishYear = p.containsKey("Year") ? q(p, "Year") : year;
        JsonObject d = new JsonObject();
        switch (rt) {
            case "loginout":
                tokens.remove(p.get("token"));
                return ok(d);
            case "editpassword":
                if (!q(p, "uid").isEmpty() && !q(p, "uid").equals(uid)) throw new Fail("用户信息不匹配");
                if (!s(u, "password").equals(q(p, "oldpassword"))) throw new Fail("原密码错误");
                if (q(p, "newpassword").isEmpty()) throw new Fail("新密码不能为空");
                u.addProperty("password", q(p, "newpassword"));
                return ok(d);
            case "currentuser":
                return ok(u.get("profile"));
            case "getphysicalexamination":
                for (JsonElement e : u.getAsJsonArray("examinations"))
                    if (s(e.getAsJsonObject(), "year").equals(year))
                        return ok(pick(e.getAsJsonObject(), "reward", "punish", "promise", "pay", "organizelife",
                                "servicemasses", "education", "democraticreview", "score"));
                throw new Fail("暂无该年度的政治体检结果");
            case "getappindex":
                return ok(appIndex());
            case "getnotice":
                return ok(page(list(all("notices"), "title", "content", "date"), p, "pagecount"));
            case "informationinn": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : where(all("information"), "infoType", q(p, "infoType")))
                    l.add(withUrl(pick(o, "title", "fldate", "readcount"), "information", o));
                return ok(page(l, p, "pagecount"));
            }
            case "getvisitcontactobject":
                return ok(page(list(like(where(all("visitObjects"), "uid", uid), q(p, "keyword"), "name", "phone"),
                        "id", "name", "phone"), p, "pagecount"));
            case "getvisitcontactjiaobanobject": {
                List<JsonObject> l = new ArrayList<>();
                String keyword = q(p, "keyword");
                for (JsonObject o : all("assignees"))
                    if (keyword.isEmpty() ? i(o, "branchid") == n(p, "branchid") : under(o, n(p, "branchid")) && s(o, "name").contains(keyword))
                        l.add(pick(o, "id", "name", "isuser"));
                return ok(page(l, p, "pagecount"));
            }
            case "visitcontactlist":
                return ok(toArray(visitRows(uid, year)));
            case "visitcontactstatistics": {
                int done = 0, objects = 0, fin = 0, unfin = 0, handled = 0, unhandled = 0;
                for (JsonObject row : visitRows(uid, year)) {
                    objects++;
                    done += i(row, "iscompleted");
                    for (JsonObject r : where(inYear(all("visitRecords"), "visitDate", year), "partyVisitId", s(row, "visitobjectid"))) {
                        boolean finished = i(r, "isFinished") == 1;
                        if (finished) fin++; else unfin++;
                        if (i(r, "entrusterId") > 0) {
                            if (finished) handled++; else unhandled++;
                        }
                    }
                }
                d.addProperty("finishrate", rate(done, objects));
                d.addProperty("handlerate", rate(handled, handled + unhandled));
                d.addProperty("finishedvisitobject", done);
                d.addProperty("unfinishedvisitobject", objects - done);
                d.addProperty("finishedvisits", fin);
                d.addProperty("unfinishedvisits", unfin);
                d.addProperty("handleproblem", handled);
                d.addProperty("unhandleproblem", unhandled);
                return ok(d);
            }
            case "getprecisionhelpobject":
                return ok(page(list(like(where(all("helpObjects"), "uid", uid), q(p, "name"), "name"), "id", "name", "phone"), p, "pagecount"));
            case "addprecisionhelp": {
                JsonObject o = mine("helpObjects", n(p, "bpid"), uid, "帮扶对象不存在");
                JsonObject r = fields(p, "visitDate", "problem", "assistResult");
                r.addProperty("uid", uid);
                r.addProperty("bpid", i(o, "id"));
                return ok(insert("helpRecords", withFiles(r, files)));
            }
            case "precisionhelplist":
                return ok(toArray(helpRows(uid, year)));
            case "precisionhelpstatistics": {
                int need = db.get("helpVisitsPerYear").getAsInt(), done = 0, objects = 0, helped = 0, owed = 0;
                for (JsonObject row : helpRows(uid, year)) {
                    objects++;
                    done += i(row, "iscompleted");
                    helped += Math.min(need, i(row, "visits"));
                    owed += Math.max(0, need - i(row, "visits"));
                }
                d.addProperty("rate", rate(done, objects));
                d.addProperty("finishassistobject", done);
                d.addProperty("unfinishedassistobject", objects - done);
                d.addProperty("finishassistnum", helped);
                d.addProperty("unfinishassistnum", owed);
                return ok(d);
            }
            case "addeducation": {
                JsonObject r = fields(p, "trainSubject", "trainAddress", "trainUnit", "trainDate", "trainContent");
                try {
                    r.addProperty("trainPeriod", Double.parseDouble(q(p, "trainPeriod")));
                } catch (NumberFormatException e) {
                    throw new Fail("学时请填写数字");
                }
                r.addProperty("eutype", n(p, "eutype"));
                r.addProperty("uid", uid);
                return ok(insert("trainings", withFiles(r, files)));
            }
            case "educationstatistics": {
                double hours = 0;
                for (JsonObject t : inYear(where(all("trainings"), "uid", uid), "trainDate", year))
                    hours += t.get("trainPeriod").getAsDouble();
                d.addProperty("finished", (int) hours);
                d.addProperty("total", i(u, "educationTarget"));
                return ok(d);
            }
            case "getserveproject":
                return ok(toArray(list(all("communityProjects"), "id", "text")));
            case "addserve": {
                JsonObject project = byId("communityProjects", n(p, "serveproject"), "请选择服务项目");
                JsonObject r = fields(p, "serveaddress", "servedate", "servecontent");
                r.addProperty("serveproject", i(project, "id"));
                r.addProperty("serveprojectname", q(p, "serveprojectname").isEmpty() ? s(project, "text") : q(p, "serveprojectname"));
                r.addProperty("isfinished", n(p, "isfinished"));
                r.addProperty("uid", uid);
                return ok(insert("serveRecords", withFiles(r, files)));
            }
            case "getservelist": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject r : inYear(where(all("serveRecords"), "uid", uid), "servedate", year)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("serveproject", s(r, "serveprojectname"));
                    o.addProperty("servecontent", s(r, "servecontent"));
                    o.addProperty("iscompleted", i(r, "isfinished") == 1 ? "是" : "否");
                    l.add(withUrl(o, "serveRecords", r));
                }
                return ok(page(l, p, "pagecount"));
            }
            case "getuserserve": {
                List<JsonObject> l = inYear(where(all("serveRecords"), "uid", uid), "servedate", year);
                int fin = where(l, "isfinished", "1").size();
                d.addProperty("rate", rate(fin, l.size()));
                d.addProperty("finished", fin);
                d.addProperty("unfinished", l.size() - fin);
                return ok(d);
            }
            case "getgnfinishmessage":
                d.addProperty("unfinishwish", where(where(inYear(all("wishes"), "date", year), "claimerId", pm), "wishStatus", "unFinished").size());
                d.addProperty("unfinishvisitsobject", where(visitRows(uid, year), "iscompleted", "0").size());
                d.addProperty("unfinishhelpobject", where(helpRows(uid, year), "iscompleted", "0").size());
                return ok(d);
            case "wishstatistics": {
                List<JsonObject> l = inYear(all("wishes"), "date", year);
                d.addProperty("finished", where(l, "wishStatus", "Finished").size());
                d.addProperty("unfinished", where(l, "wishStatus", "unFinished").size());
                d.addProperty("unclaim", where(l, "wishStatus", "unClaim").size());
                return ok(d);
            }
            case "wishlistall":
                return ok(page(wishes(where(inYear(all("wishes"), "date", wishYear), "wishStatus", q(p, "wishStatus"))), p, "pagecount"));
            case "wishlist": {
                String status = n(p, "isApprove") == 1 ? "Finished" : n(p, "isApprove") == 2 ? "unFinished" : "";
                List<JsonObject> l = like(where(where(inYear(all("wishes"), "date", wishYear), "claimerId", pm), "wishStatus", status), q(p, "wishTitle"), "name");
                return ok(page(wishes(l), p, "pagecount"));
            }
            case "wishfinish": {
                JsonObject w = byId("wishes", n(p, "wishId"), "心愿不存在");
                if (!s(w, "claimerId").equals(pm)) throw new Fail("只能完成自己认领的心愿");
                if (!"unFinished".equals(s(w, "wishStatus"))) throw new Fail("该心愿已完成");
                w.addProperty("wishStatus", "Finished");
                w.addProperty("finishContent", q(p, "FinishContent"));
                w.addProperty("finishDate", LocalDate.now().toString());
                return ok(d);
            }
            default:
                throw new Fail("不支持的请求：" + rt);
        }
    }

    private Reply login(Map<String, String> p) {
        for (JsonObject a : all("accounts")) {
            if (s(a, "login").equals(q(p, "username")) && s(a, "password").equals(q(p, "password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, a);
                JsonObject d = a.getAsJsonObject("user").deepCopy();
                d.addProperty("token", token);
                return ok(d);
            }
        }
        throw new Fail("用户名或密码错误");
    }

    // multipart call (new record, with token) or form call (edit of record `id`, no token)
    private JsonObject saveVisit(Map<String, String> p, List<Upload> files, JsonObject acc) {
        byId("problemTypes", n(p, "problemType"), "请选择问题类型");
        JsonObject r;
        if (n(p, "id") > 0) {
            r = byId("visitRecords", n(p, "id"), "走访记录不存在");
        } else {
            JsonObject o = mine("visitObjects", n(p, "partyVisitId"), s(user(acc).getAsJsonObject("user"), "uid"), "走访对象不存在");
            r = new JsonObject();
            r.addProperty("partyVisitId", i(o, "id"));
            r.addProperty("partyVisitName", s(o, "name"));
            r.add("fileIds", new JsonArray());
            insert("visitRecords", r);
        }
        r.addProperty("visitDate", q(p, "visitDate").isEmpty() ? LocalDate.now().toString() : q(p, "visitDate"));
        r.addProperty("visitAddress", q(p, "visitAddress"));
        r.addProperty("isFinished", n(p, "isFinished"));
        r.addProperty("entruster", q(p, "entruster"));
        int entrusterId = 0;
        for (JsonObject a : where(all("assignees"), "isuser", "1"))
            if (s(a, "name").equals(q(p, "entruster"))) entrusterId = i(a, "id");
        r.addProperty("entrusterId", p.containsKey("entrusterId") ? n(p, "entrusterId") : entrusterId);
        r.addProperty("problemType", n(p, "problemType"));
        r.addProperty("problemDetail", q(p, "problemDetail"));
        if (p.containsKey("fileIds")) {
            JsonArray ids = new JsonArray();
            for (String id : q(p, "fileIds").split(","))
                if (find("files", "fileId", toInt(id)) != null) ids.add(toInt(id));
            r.add("fileIds", ids);
        }
        for (Upload f : files)
            r.getAsJsonArray("fileIds").add(keep(f));
        return pick(r, "id");
    }

    // ---------- the /mobile/... endpoints ----------

    private Reply mobile(String path, Map<String, String> p, List<Upload> files) {
        JsonObject d = new JsonObject();
        switch (path) {
            case "/mobile/organlife/getmobilepage": {
                JsonObject me = account(n(p, "userId"));
                List<JsonObject> l = where(where(where(all("organLife"), "organId", s(me, "organId")), "type", q(p, "type")), "date", q(p, "time"));
                d.addProperty("title", s(me, "branchname") + "组织生活");
                d.addProperty("url", WWW + "/mobile/organLife/detail");
                d.add("page", page(list(l, "id", "theme", "type", "date", "address"), p, "pageCount"));
                return ok(d);
            }
            case "/mobile/cms/getinfolistbycolumn": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject a : where(all("articles"), "columnId", q(p, "columnId"))) {
                    JsonObject o = pick(a, "title");
                    o.add("fldate", a.get("date"));
                    o.add("readcount", a.get("read"));
                    l.add(withUrl(o, "articles", a));
                }
                return ok(page(l, p, "pageCount"));
            }
            case "/mobile/volindex/getvolindex":
                return ok(volIndex());
            case "/mobile/volactivity/getvolactivitypage": {
                String mem = q(p, "memId"), type = q(p, "serviceType1");
                for (JsonElement e : db.getAsJsonObject("volSearchCode").getAsJsonArray("type"))
                    if (s(e.getAsJsonObject(), "code").equalsIgnoreCase(type)) type = s(e.getAsJsonObject(), "name");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject a : all("activities")) {
                    if (!mem.isEmpty() && where(toList(a.getAsJsonArray("signups")), "memId", mem).isEmpty()) continue;
                    JsonObject o = action(a, mem);
                    boolean keep = s(o, "actiTitle").contains(q(p, "actiTitle")) && (type.isEmpty() || s(o, "serviceType1").equals(type));
                    for (String k : new String[]{"recStatus", "actiStatus", "isRecruit"})
                        keep &= q(p, k).isEmpty() || s(o, k).equalsIgnoreCase(q(p, k));
                    if (keep) l.add(o);
                }
                return ok(page(l, p, "pageCount"));
            }
            case "/mobile/volactivity/getvolsearchcode":
                return ok(db.get("volSearchCode"));
            case "/mobile/volunteer/getvollovelist":
                return ok(db.get("loveTypes"));
            case "/mobile/volunteer/getloverank":
                return ok(loveRank(q(p, "classify")));
            case "/mobile/volunteer/getservicecode":
                return ok(db.get("serviceCodes"));
            case "/mobile/volunteer/savemobilevolapply": {
                account(n(p, "userId"));
                if (q(p, "volTime").isEmpty()) throw new Fail("请输入服务时段");
                if (q(p, "volServiceSpeCode").isEmpty()) throw new Fail("请选择服务专长");
                JsonArray kept = new JsonArray();
                for (JsonObject a : all("volApplications"))
                    if (!s(a, "userId").equals(q(p, "userId"))) kept.add(a);
                db.add("volApplications", kept);
                JsonObject r = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) r.addProperty(e.getKey(), e.getValue());
                return ok(insert("volApplications", r));
            }
            case "/mobile/microwish/savemicrowish": {
                JsonObject me = account(n(p, "userId"));
                if (q(p, "wishTitle").isEmpty() || q(p, "wishContent").isEmpty()) throw new Fail("请填写心愿标题和内容");
                JsonObject w = new JsonObject();
                w.addProperty("name", q(p, "wishTitle"));
                w.addProperty("content", q(p, "wishContent"));
                w.addProperty("wishStatus", "unClaim");
                w.addProperty("date", LocalDate.now().toString());
                w.addProperty("publisherId", i(me, "partyMemberId"));
                w.addProperty("claimerId", 0);
                return ok(insert("wishes", w));
            }
            case "/mobile/partymap/getmarkorganlist": {
                d.addProperty("statu", 0);
                d.add("data", db.get("organs"));
                return json(d);
            }
            case "/mobile/visit/getvisitrecordpage": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject r : where(all("visitRecords"), "partyVisitId", q(p, "partyVisitId"))) {
                    JsonObject o = pick(r, "id", "visitDate", "visitAddress", "isFinished");
                    o.addProperty("problemTypeName", typeName(r));
                    l.add(o);
                }
                return ok(page(l, p, "pageCount"));
            }
            case "/mobile/visit/delvisitrecord": {
                JsonObject r = byId("visitRecords", n(p, "id"), "走访记录不存在");
                db.getAsJsonArray("visitRecords").remove(r);
                return ok(d);
            }
            case "/mobile/visit/getvisitrecordbyid": {
                JsonObject r = byId("visitRecords", n(p, "visitRecordId"), "走访记录不存在");
                d = pick(r, "visitDate", "problemType", "problemDetail", "entruster", "visitAddress", "isFinished");
                d.addProperty("problemTypeName", typeName(r));
                JsonArray fs = new JsonArray();
                for (JsonElement id : r.getAsJsonArray("fileIds")) {
                    JsonObject f = find("files", "fileId", id.getAsInt());
                    JsonObject o = pick(f, "fileName", "fileId");
                    o.addProperty("uri", WWW + "/file/" + id.getAsInt());
                    fs.add(o);
                }
                d.add("files", fs);
                return ok(d);
            }
            case "/mobile/fileupload/uploadfile": {
                if (files.isEmpty()) throw new Fail("请选择上传图片");
                JsonArray a = new JsonArray();
                for (Upload f : files) {
                    JsonObject o = new JsonObject();
                    o.addProperty("fileId", keep(f));
                    a.add(o);
                }
                return ok(a);
            }
            default:
                throw new Fail("接口不存在：" + path);
        }
    }

    // ---------- derived data ----------

    private JsonObject appIndex() {
        JsonObject d = new JsonObject();
        d.add("appnav", db.get("appnav"));
        JsonArray pictures = new JsonArray();
        for (JsonObject o : all("pictures")) {
            JsonObject x = new JsonObject();
            x.addProperty("apppicture_title", s(o, "title"));
            x.addProperty("apppicture_url", url("pictures", o));
            pictures.add(x);
        }
        d.add("apppicture", pictures);
        JsonArray columns = new JsonArray();
        for (JsonObject c : all("columns")) {
            JsonArray vos = new JsonArray();
            for (JsonObject a : where(all("articles"), "columnId", s(c, "id"))) {
                if (vos.size() == 3) break;
                JsonObject x = new JsonObject();
                x.addProperty("mobilevos_title", s(a, "title"));
                x.addProperty("mobilevos_url", url("articles", a));
                x.addProperty("mobilevos_img", s(a, "img"));
                x.addProperty("mobilevos_date", s(a, "date"));
                x.addProperty("mobilevos_read", i(a, "read"));
                vos.add(x);
            }
            JsonObject x = new JsonObject();
            x.addProperty("infolistbycolumn_title", s(c, "title"));
            x.addProperty("infolistbycolumn_url", WWW + "/mobile/cms/getInfoListByColumn?columnId=" + s(c, "id"));
            x.add("infolistbycolumn_mobilevos", vos);
            columns.add(x);
        }
        d.add("infolistbycolumn", columns);
        return d;
    }

    // one row per visit object of the user: visits in the year; done once visited
    private List<JsonObject> visitRows(String uid, String year) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : where(all("visitObjects"), "uid", uid)) {
            int visits = where(inYear(all("visitRecords"), "visitDate", year), "partyVisitId", s(o, "id")).size();
            JsonObject row = new JsonObject();
            row.addProperty("visitobjectid", i(o, "id"));
            row.addProperty("visitobjectname", s(o, "name"));
            row.addProperty("phone", s(o, "phone"));
            row.addProperty("iscompleted", visits > 0 ? 1 : 0);
            row.addProperty("visits", visits);
            rows.add(withUrl(row, "visitObjects", o));
        }
        return rows;
    }

    // one row per help object of the user: helps in the year; done after helpVisitsPerYear helps
    private List<JsonObject> helpRows(String uid, String year) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : where(all("helpObjects"), "uid", uid)) {
            int visits = where(inYear(all("helpRecords"), "visitDate", year), "bpid", s(o, "id")).size();
            JsonObject row = new JsonObject();
            row.addProperty("visitobjectid", i(o, "id"));
            row.addProperty("assistobjectname", s(o, "name"));
            row.addProperty("phone", s(o, "phone"));
            row.addProperty("iscompleted", visits >= db.get("helpVisitsPerYear").getAsInt() ? 1 : 0);
            row.addProperty("visits", visits);
            rows.add(withUrl(row, "helpObjects", o));
        }
        return rows;
    }

    private JsonObject action(JsonObject a, String memId) {
        JsonObject o = pick(a, "id", "actiTitle", "actiStatus", "organizeType", "serviceType1", "isRecruit", "actiStartDate",
                "actiEndDate", "recNums", "reportNums", "recStatus", "serviceAddress", "actiPhotoUri");
        int approved = 0;
        for (JsonObject s : toList(a.getAsJsonArray("signups"))) {
            approved += i(s, "isRecruit");
            if (s(s, "memId").equals(memId)) o.addProperty("isRecruit", i(s, "isRecruit"));
        }
        o.addProperty("actiNums", approved);
        return withUrl(o, "activities", a);
    }

    private JsonObject volIndex() {
        JsonArray top = new JsonArray();
        top.add(tile("爱心榜", all("lovePersons").size()));
        top.add(tile("收到的微心愿", all("wishes").size()));
        top.add(tile("注册志愿者", all("volApplications").size()));
        top.add(tile("发起志愿活动", all("activities").size()));
        JsonArray actions = new JsonArray();
        actions.add(tile("申请成为志愿者", 0));
        actions.add(tile("发布心愿", 0));
        List<JsonObject> acts = new ArrayList<>();
        for (JsonObject a : all("activities")) acts.add(action(a, ""));
        JsonArray sections = new JsonArray();
        for (JsonObject t : toList(db.getAsJsonObject("volSearchCode").getAsJsonArray("type"))) {
            List<JsonObject> l = where(acts, "serviceType1", s(t, "name"));
            if (l.isEmpty()) continue;
            JsonObject section = tile(s(t, "name"), l.size());
            section.addProperty("url", "http://portal.example/mobile/volActivity/getVolActivityPage?serviceType1=" + s(t, "code"));
            section.add("data", toArray(l.subList(0, Math.min(3, l.size()))));
            sections.add(section);
        }
        JsonObject d = new JsonObject();
        d.add("topNums", top);
        d.add("volAction", actions);
        d.add("VolActivityList", sections);
        return d;
    }

    private JsonElement loveRank(String classify) {
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> wishes = all("wishes");
        if ("WishFinish".equals(classify)) {
            int finished = where(wishes, "wishStatus", "Finished").size();
            JsonObject d = new JsonObject();
            d.addProperty("rate", rate(finished, wishes.size()));
            d.addProperty("claimTotalNums", wishes.size() - where(wishes, "wishStatus", "unClaim").size());
            d.addProperty("finishTotalNums", finished);
            d.addProperty("wishTotalNums", wishes.size());
            return d;
        }
        for (JsonObject person : all("lovePersons")) {
            JsonObject o = new JsonObject();
            String id = s(person, "personId");
            if ("VolTime".equals(classify)) {
                o.addProperty("volId", i(person, "personId"));
                o.addProperty("volName", s(person, "name"));
                o.addProperty("volTime", i(person, "volTime"));
                o.addProperty("photoUri", s(person, "photoUri"));
            } else {
                int nums = 0;
                if ("VolActiNums".equals(classify)) {
                    for (JsonObject a : all("activities"))
                        nums += where(where(toList(a.getAsJsonArray("signups")), "memId", id), "isRecruit", "1").size();
                } else if ("WishClaim".equals(classify)) {
                    nums = where(wishes, "claimerId", id).size();
                } else {
                    throw new Fail("未知的榜单：" + classify);
                }
                if (nums == 0) continue;
                o.addProperty("personId", i(person, "personId"));
                o.addProperty("name", s(person, "name"));
                o.addProperty("nums", nums);
                o.addProperty("memPhotoUri", s(person, "photoUri"));
            }
            rows.add(o);
        }
        String key = "VolTime".equals(classify) ? "volTime" : "nums";
        rows.sort((a, b) -> i(b, key) - i(a, key));
        return toArray(rows);
    }

    // ---------- pages and files ----------

    private Reply recordPage(String[] kindAndId) {
        JsonObject r = null;
        for (String kind : PAGES)
            if (kindAndId.length == 2 && kind.equalsIgnoreCase(kindAndId[0])) r = find(kind, "id", toInt(kindAndId[1]));
        if (r == null) return notFound();
        for (String counter : new String[]{"read", "readcount"})
            if (r.has(counter)) r.addProperty(counter, i(r, counter) + 1);
        String title = "";
        for (String k : new String[]{"serveprojectname", "actiTitle", "name", "theme", "title"})
            if (r.has(k)) title = s(r, k);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h1>").append(esc(title)).append("</h1><p>").append(esc(s(r, "content"))).append("</p><table>");
        for (Map.Entry<String, JsonElement> e : r.entrySet())
            if (e.getValue().isJsonPrimitive() && !Arrays.asList("id", "uid", "title", "content").contains(e.getKey()))
                b.append("<tr><th>").append(esc(e.getKey())).append("</th><td>").append(esc(e.getValue().getAsString())).append("</td></tr>");
        b.append("</table>");
        if (r.has("fileIds"))
            for (JsonElement id : r.getAsJsonArray("fileIds")) b.append("<img src=\"/file/").append(id.getAsInt()).append("\">");
        return new Reply(200, "text/html; charset=utf-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private Reply file(String id) {
        Upload u = uploads.get(toInt(id));
        if (u != null) return new Reply(200, u.type, u.bytes);
        return find("files", "fileId", toInt(id)) == null ? notFound() : new Reply(200, "image/png", PNG);
    }

    private int keep(Upload f) {
        JsonObject o = new JsonObject();
        int id = nextId("files", "fileId");
        o.addProperty("fileId", id);
        o.addProperty("fileName", f.fileName);
        db.getAsJsonArray("files").add(o);
        uploads.put(id, f);
        return id;
    }

    // ---------- helpers ----------

    private List<JsonObject> all(String coll) {
        return toList(db.getAsJsonArray(coll));
    }

    private static List<JsonObject> toList(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static JsonArray toArray(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    // keeps the items whose key equals value (all of them when value is empty)
    private static List<JsonObject> where(List<JsonObject> l, String key, String value) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l)
            if (value.isEmpty() || s(o, key).equalsIgnoreCase(value)) r.add(o);
        return r;
    }

    private static List<JsonObject> like(List<JsonObject> l, String text, String... keys) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l)
            for (String k : keys)
                if (s(o, k).contains(text)) {
                    r.add(o);
                    break;
                }
        return r;
    }

    private static List<JsonObject> inYear(List<JsonObject> l, String dateKey, String year) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l)
            if (year.isEmpty() || s(o, dateKey).startsWith(year)) r.add(o);
        return r;
    }

    private static List<JsonObject> list(List<JsonObject> l, String... keys) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) r.add(pick(o, keys));
        return r;
    }

    private List<JsonObject> wishes(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject w : l) r.add(withUrl(pick(w, "id", "name", "wishStatus", "date"), "wishes", w));
        return r;
    }

    private boolean under(JsonObject assignee, int branch) {
        for (int parent = i(assignee, "branchid"); parent != 0; parent = i(find("assignees", "id", parent), "branchid"))
            if (parent == branch) return true;
        return branch == 0;
    }

    private static JsonObject page(List<JsonObject> items, Map<String, String> p, String countKey) {
        int size = n(p, "pageSize") > 0 ? n(p, "pageSize") : 10, index = Math.max(1, n(p, "pageIndex"));
        JsonObject r = new JsonObject();
        r.addProperty(countKey, Math.max(1, (items.size() + size - 1) / size));
        r.add("data", toArray(items.subList(Math.min(items.size(), (index - 1) * size), Math.min(items.size(), index * size))));
        return r;
    }

    private static JsonObject tile(String title, int nums) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("nums", nums);
        o.add("data", new JsonArray());
        return o;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys)
            if (o.has(k)) r.add(k, o.get(k));
        return r;
    }

    private static JsonObject fields(Map<String, String> p, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.addProperty(k, q(p, k));
        return r;
    }

    private JsonObject withFiles(JsonObject r, List<Upload> files) {
        JsonArray ids = new JsonArray();
        for (Upload f : files) ids.add(keep(f));
        r.add("fileIds", ids);
        return r;
    }

    private static JsonObject withUrl(JsonObject o, String coll, JsonObject record) {
        o.addProperty("url", url(coll, record));
        return o;
    }

    private static String url(String coll, JsonObject record) {
        return WWW + "/page/" + coll + "/" + i(record, "id");
    }

    // adds a record with the next id in front of its collection (lists show the newest first)
    private JsonObject insert(String coll, JsonObject r) {
        r.addProperty("id", nextId(coll, "id"));
        JsonArray a = new JsonArray();
        a.add(r);
        a.addAll(db.getAsJsonArray(coll));
        db.add(coll, a);
        return pick(r, "id");
    }

    private int nextId(String coll, String key) {
        int max = 0;
        for (JsonObject o : all(coll)) max = Math.max(max, i(o, key));
        return max + 1;
    }

    private JsonObject find(String coll, String key, int id) {
        for (JsonObject o : all(coll))
            if (i(o, key) == id) return o;
        return null;
    }

    private JsonObject byId(String coll, int id, String desc) {
        JsonObject o = find(coll, "id", id);
        if (o == null) throw new Fail(desc);
        return o;
    }

    private JsonObject mine(String coll, int id, String uid, String desc) {
        JsonObject o = byId(coll, id, desc);
        if (!s(o, "uid").equals(uid)) throw new Fail(desc);
        return o;
    }

    private JsonObject account(int userId) {
        for (JsonObject a : all("accounts"))
            if (i(a.getAsJsonObject("user"), "userId") == userId) return a.getAsJsonObject("user");
        throw new Fail("用户不存在");
    }

    private static JsonObject user(JsonObject account) {
        if (account == null) throw new Fail("请先登录");
        return account;
    }

    private String typeName(JsonObject record) {
        JsonObject t = find("problemTypes", "id", i(record, "problemType"));
        return t == null ? "" : s(t, "text");
    }

    private static String rate(int part, int whole) {
        return (whole == 0 ? 0 : Math.round(100f * part / whole)) + "%";
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String q(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static int n(Map<String, String> p, String k) {
        return toInt(q(p, k));
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("desc", "成功");
        r.add("data", data);
        return json(r);
    }

    private static Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
