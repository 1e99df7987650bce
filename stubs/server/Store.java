package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringJoiner;
import java.util.UUID;

import server.BackendServer.Req;

/**
 * Stand-in for the app's backend data and rules (the real backend cannot be had): the state is held
 * in memory, seeded from seed.json, and each endpoint method does what its name and the app's caller
 * imply. Reply fields are those of the app's entity beans; paths under /files/ become absolute URLs
 * on the host the app called.
 */
class Store {

    /** A refused request: errorCode (not "0") and the message the app shows. */
    static class Refused extends RuntimeException {
        final String code;

        Refused(String message) {
            this("1", message);
        }

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** scheduleState 0-3, as the tabs of the app's recommendation list name them. */
    private static final String[] SCHEDULE = {"推荐未到访", "已到访", "已认购", "签约"};
    /** The step each scheduleState was reached by, for a recommendation's state flow. */
    private static final String[] FLOW = {"推荐成功", "客户到访", "客户认购", "客户签约"};
    private static final String[] COMMISSION = {"", "发放中", "已提佣"};
    private static final String[] PICTURE_GROUPS = {"plan", "effect", "matching"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** The seed data; reads of it happen per request, so a test may change it (BackendServer.seed()). */
    final JsonObject seed;
    private final Sms sms;
    private final List<JsonObject> projects = new ArrayList<>();
    private final List<JsonObject> users;
    private final List<JsonObject> recommends;
    private final List<JsonObject> commissions;
    private final List<JsonObject> articles;
    /** sessionId -> userId */
    private final Map<String, String> sessions = new HashMap<>();
    /** operate:telephone -> the code last sent */
    private final Map<String, String> codes = new HashMap<>();
    /** uploaded files by path ("files/upload/...") */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    /** The app's assets/address.txt (provinces > cities > districts), read when first needed. */
    private JsonArray regions;

    Store(JsonObject seed, Sms sms) {
        this.seed = seed;
        this.sms = sms;
        users = list("users");
        recommends = list("recommends");
        commissions = list("commissions");
        articles = list("articles");
        articles.sort(Comparator.comparing((JsonObject a) -> s(a, "time")).reversed());
        // Each project is projectDefaults overlaid with its own fields; its house types get ids.
        for (JsonObject own : list("projects")) {
            JsonObject project = seed.getAsJsonObject("projectDefaults").deepCopy();
            own.entrySet().forEach(e -> project.add(e.getKey(), e.getValue()));
            JsonArray houses = project.getAsJsonArray("houses");
            for (int i = 0; i < houses.size(); i++) {
                JsonObject house = houses.get(i).getAsJsonObject();
                house.addProperty("houseId", Integer.parseInt(s(project, "projectId")) * 100 + i + 1);
                house.addProperty("acreageTxt", "建面约" + s(house, "acreage") + "㎡");
            }
            projects.add(project);
        }
    }

    // ---- system, version, home ----

    JsonElement initialize(Req r) {
        JsonObject splash = seed.getAsJsonObject("splash");
        return obj("screenBgUrl", r.url(s(splash, "screenBgUrl")), "screenBgTime", splash.get("screenBgTime"));
    }

    /** isUpdate: "2" up to date, "1" a newer version, "0" a forced one (below minVersionCode). */
    JsonElement latestInfo(Req r) {
        JsonObject v = seed.getAsJsonObject("version");
        int sent = toInt(r.p("versionCode"), 0);
        String isUpdate = sent >= toInt(s(v, "versionCode"), 0) ? "2" : sent < toInt(s(v, "minVersionCode"), 0) ? "0" : "1";
        return obj("versionInfo", obj("downloadPath", r.url(s(v, "downloadPath")), "isUpdate", isUpdate,
                "client", r.p("client"), "versionName", s(v, "versionName"), "updateContent", s(v, "updateContent"),
                "versionCode", s(v, "versionCode")));
    }

    /** Cities whose name holds the keyword, grouped by firstTab. */
    JsonElement cityData(Req r) {
        List<JsonObject> cities = new ArrayList<>();
        for (JsonObject city : list("cities")) {
            if (s(city, "regionName").contains(r.p("keyword"))) {
                cities.add(city);
            }
        }
        cities.sort(Comparator.comparing(city -> s(city, "firstTab")));
        return obj("cityData", array(cities));
    }

    /** Banners, deal lines and a page of the city's projects ("0" all) of the home tab. */
    JsonElement homeList(Req r) {
        // isMarketingProject is the tab: "0" the all-people-marketing projects, "1" the others.
        String marketing = "1".equals(r.p("isMarketingProject")) ? "0" : "1";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : projects) {
            if (inCity(p, r.p("cityId")) && s(p, "allPeopleMarketing").equals(marketing)) {
                rows.add(projectJson(r, p));
            }
        }
        JsonArray banners = new JsonArray();
        for (JsonObject b : list("banners")) {
            JsonObject banner = withUrls(r, b, "picPath");
            JsonObject reqData = banner.getAsJsonObject("action").getAsJsonObject("reqData");
            if (reqData.has("url")) {
                reqData.addProperty("url", r.url(s(reqData, "url")));
            }
            banners.add(banner);
        }
        JsonObject reply = paged(r, rows);
        reply.add("bannerList", banners);
        reply.add("dealList", deals(r.p("cityId")));
        return reply;
    }

    /** The city's recommendations that reached 已认购 or 签约, latest first, as "王**  认购  title" lines. */
    private JsonArray deals(String cityId) {
        List<JsonObject> latest = new ArrayList<>(recommends);
        latest.sort(Comparator.comparing(Store::lastDate).reversed());
        JsonArray lines = new JsonArray();
        for (JsonObject rec : latest) {
            JsonObject p = project(s(rec, "projectId"));
            if (schedule(rec) >= 2 && inCity(p, cityId)) {
                lines.add(s(rec, "userName").charAt(0) + "**  " + (schedule(rec) == 3 ? "成交" : "认购") + "  " + s(p, "title"));
            }
        }
        return lines;
    }

    // ---- projects ----

    JsonElement projectInfo(Req r) {
        JsonObject p = project(r.p("projectId"));
        JsonObject user = optUser(r);
        JsonObject data = projectJson(r, p);
        data.addProperty("isCollect", user != null && favorites(user).contains(p.get("projectId")) ? 1 : 0);
        data.add("articleData", new JsonObject());
        for (JsonObject a : articles) {
            if (s(a, "projectId").equals(s(p, "projectId"))) {
                data.add("articleData", obj("articleId", toInt(s(a, "id"), 0), "title", s(a, "title"), "description", s(a, "description")));
                break;
            }
        }
        data.add("houseData", houses(r, p));
        data.add("bannerPathData", urls(r, pictures(p, "effect")));
        JsonArray all = new JsonArray();
        for (String group : PICTURE_GROUPS) {
            all.addAll(pictures(p, group));
        }
        data.add("pictureData", urls(r, all));
        data.add("newPictureData", pictureJson(r, all));
        return obj("projectData", data);
    }

    /** The pictures in three groups: planData/newPlanData, effectData/..., matchingData/... */
    JsonElement pictureList(Req r) {
        JsonObject p = project(r.p("projectId"));
        JsonObject data = new JsonObject();
        for (String group : PICTURE_GROUPS) {
            data.add(group + "Data", urls(r, pictures(p, group)));
            data.add("new" + Character.toUpperCase(group.charAt(0)) + group.substring(1) + "Data", pictureJson(r, pictures(p, group)));
        }
        return obj("pictureData", data);
    }

    JsonElement houseList(Req r) {
        return obj("houseData", houses(r, project(r.p("projectId"))));
    }

    JsonElement houseInfo(Req r) {
        for (JsonObject p : projects) {
            for (JsonElement house : p.getAsJsonArray("houses")) {
                if (s(house.getAsJsonObject(), "houseId").equals(r.p("houseId"))) {
                    return obj("houseData", withUrls(r, house.getAsJsonObject(), "picPath", "contentPicPath"));
                }
            }
        }
        throw new Refused("户型不存在");
    }

    // ---- favourites, articles ----

    /** The user's favourites, the latest first. */
    JsonElement collectList(Req r) {
        JsonArray favorites = favorites(user(r));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = favorites.size() - 1; i >= 0; i--) {
            rows.add(projectJson(r, project(favorites.get(i).getAsString())));
        }
        return paged(r, rows);
    }

    /** Collects the project, or uncollects it when it is collected. */
    JsonElement collectOperate(Req r) {
        JsonArray favorites = favorites(user(r));
        JsonElement id = project(r.p("targetId")).get("projectId");
        boolean collected = !favorites.remove(id);
        if (collected) {
            favorites.add(id);
        }
        return obj("isCollect", collected ? "1" : "0");
    }

    /** A page of the type's articles, newest first; newTips counts those newer than renovateTime. */
    JsonElement articleList(Req r) {
        long since = toLong(r.p("renovateTime"));
        List<JsonObject> rows = new ArrayList<>();
        int fresh = 0;
        for (JsonObject a : articles) {
            if (s(a, "typeId").equals(r.p("typeId"))) {
                rows.add(obj("id", s(a, "id"), "title", s(a, "title"), "description", s(a, "description"), "picPath", r.url(s(a, "picPath"))));
                if (since > 0 && LocalDateTime.parse(s(a, "time"), TIME).atZone(ZoneId.systemDefault()).toEpochSecond() > since) {
                    fresh++;
                }
            }
        }
        JsonObject reply = paged(r, rows);
        reply.addProperty("newTips", fresh > 0 ? "为您更新了" + fresh + "条资讯" : "");
        reply.addProperty("updateTime", String.valueOf(Instant.now().getEpochSecond()));
        return reply;
    }

    // ---- account ----

    JsonElement checkMobile(Req r) {
        return obj("isRegister", userByTel(phone(r)) != null ? "1" : "0");
    }

    /** Sends a code for operate register / switch (a new number) or login / uppwd (a known one). */
    JsonElement verificationCode(Req r) {
        String telephone = phone(r);
        String operate = r.p("operate");
        boolean known = userByTel(telephone) != null;
        switch (operate) {
            case "register", "switch" -> {
                if (known) throw new Refused("该手机号已注册");
            }
            case "login", "uppwd" -> {
                if (!known) throw new Refused("该手机号未注册");
            }
            default -> throw new Refused("不支持的验证码类型");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(operate + ":" + telephone, code);
        sms.send(telephone, code);
        return new JsonObject();
    }

    JsonElement register(Req r) {
        String telephone = phone(r);
        if (userByTel(telephone) != null) {
            throw new Refused("该手机号已注册");
        }
        String password = password(r.p("password"));
        if (r.p("userName").isEmpty()) {
            throw new Refused("请输入真实姓名");
        }
        useCode("register", telephone, r.p("verificationCode"));
        String inviteCode;
        do {
            inviteCode = "YZ" + (2000 + random.nextInt(8000));
        } while (find(users, "inviteCode", inviteCode) != null);
        JsonObject user = obj("userId", nextId(users, "userId"), "telephone", telephone, "password", password,
                "userName", r.p("userName"), "inviteCode", inviteCode, "identityVal", r.p("identityVal"),
                "identityName", r.p("identityName"), "idCard", r.p("idCard"));
        users.add(user);
        return login(r, user);
    }

    JsonElement pwdLogin(Req r) {
        JsonObject user = userByTel(r.p("telephone"));
        if (user == null || !s(user, "password").equals(r.p("password"))) {
            throw new Refused("手机号或密码错误");
        }
        return login(r, user);
    }

    JsonElement codeLogin(Req r) {
        JsonObject user = registered(phone(r));
        useCode("login", s(user, "telephone"), r.p("verificationCode"));
        return login(r, user);
    }

    JsonElement upPwd(Req r) {
        JsonObject user = registered(phone(r));
        if (!r.p("password").equals(r.p("cPassword"))) {
            throw new Refused("两次输入的密码不一致");
        }
        String password = password(r.p("password"));
        useCode("uppwd", s(user, "telephone"), r.p("verificationCode"));
        user.addProperty("password", password);
        return login(r, user);
    }

    /** A new session for the user: data.userInfo as UserSession saves it. */
    private JsonElement login(Req r, JsonObject user) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, s(user, "userId"));
        return obj("userInfo", obj("userId", s(user, "userId"), "sessionId", sessionId, "userName", s(user, "userName"),
                "telephone", s(user, "telephone"), "headPath", r.url(s(user, "headPath"))));
    }

    // ---- the signed-in user ----

    /** qrCode and shareData.url are the invite link: this host with the user's invite code. */
    JsonElement myInfo(Req r) {
        JsonObject user = user(r);
        JsonObject share = seed.getAsJsonObject("share");
        String link = r.base + "?inviteCode=" + s(user, "inviteCode");
        return obj("qrCode", link,
                "shareData", obj("logo", r.url(s(share, "logo")), "title", s(share, "title"), "description", s(share, "description"), "url", link),
                "userInfo", obj("headPath", r.url(s(user, "headPath")), "userName", s(user, "userName"), "inviteCode", s(user, "inviteCode")));
    }

    /** tobeBankCard and bindingSwitch are "1" once a bank card is bound (web/user/checkcard). */
    JsonElement userInfo(Req r) {
        JsonObject user = user(r);
        JsonObject inviter = find(users, "userId", s(user, "inviterId"));
        String bound = s(user, "bankCard").isEmpty() ? "0" : "1";
        JsonArray professions = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("professions")) {
            JsonObject p = e.getAsJsonObject();
            professions.add(obj("id", toInt(s(p, "identity_value"), 0), "professionName", s(p, "identity_des")));
        }
        return obj("userInfo", obj("identityName", s(user, "identityName"), "telephone", s(user, "telephone"),
                "addressTxt", s(user, "addressTxt"), "tobeInvited", inviter == null ? "0" : "1", "headPath", r.url(s(user, "headPath")),
                "identityVal", s(user, "identityVal"), "bindingSwitch", bound, "userName", s(user, "userName"), "tobeBankCard", bound,
                "tobeInvitedTxt", inviter == null ? "" : "已绑定(" + s(inviter, "userName") + ")", "idCard", s(user, "idCard"),
                "address", s(user, "address")), "professionList", professions);
    }

    /** Sets one field: userName, address ("provinceId,cityId[,districtId]"), identity (JSON) or headPath (a file). */
    JsonElement upUserInfo(Req r) {
        JsonObject user = user(r);
        String value = r.p("value");
        switch (r.p("field")) {
            case "userName" -> {
                if (value.isEmpty()) throw new Refused("请输入姓名");
                user.addProperty("userName", value);
            }
            case "address" -> {
                user.addProperty("address", value);
                user.addProperty("addressTxt", regionText(value));
            }
            case "identity" -> {
                JsonObject identity = JsonParser.parseString(value).getAsJsonObject();
                for (String key : new String[]{"identityVal", "identityName", "idCard"}) {
                    user.addProperty(key, s(identity, key));
                }
            }
            case "headPath" -> {
                byte[] file = r.files.get("value");
                if (file == null) throw new Refused("请上传头像");
                String path = "files/upload/" + s(user, "userId") + "-" + (uploads.size() + 1) + ".jpg";
                uploads.put(path, file);
                user.addProperty("headPath", "/" + path);
            }
            default -> throw new Refused("不支持修改该项");
        }
        return new JsonObject();
    }

    JsonElement switchTel(Req r) {
        JsonObject user = user(r);
        String telephone = phone(r);
        if (userByTel(telephone) != null) {
            throw new Refused("该手机号已注册");
        }
        useCode("switch", telephone, r.p("verificationCode"));
        user.addProperty("telephone", telephone);
        return new JsonObject();
    }

    /** Binds the user to the owner of the invite code, once. */
    JsonElement toBeInvited(Req r) {
        JsonObject user = user(r);
        JsonObject inviter = find(users, "inviteCode", r.p("inviteCode").toUpperCase());
        if (!s(user, "inviterId").isEmpty()) {
            throw new Refused("您已绑定上级");
        }
        if (inviter == null) {
            throw new Refused("邀请码不存在");
        }
        if (inviter == user) {
            throw new Refused("不能绑定自己的邀请码");
        }
        user.addProperty("inviterId", s(inviter, "userId"));
        return new JsonObject();
    }

    JsonElement toBeInvitedInfo(Req r) {
        JsonObject inviter = find(users, "userId", s(user(r), "inviterId"));
        if (inviter == null) {
            throw new Refused("您还没有绑定上级");
        }
        return obj("userInfo", obj("userName", s(inviter, "userName"), "telephone", s(inviter, "telephone"), "headPath", r.url(s(inviter, "headPath"))));
    }

    /** The users the user invited, by name or telephone, with their customers, deals and invitees. */
    JsonElement inviteList(Req r) {
        String userId = s(user(r), "userId");
        String keyword = r.p("keyword");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : users) {
            if (s(u, "inviterId").equals(userId) && (s(u, "userName").contains(keyword) || s(u, "telephone").contains(keyword))) {
                String id = s(u, "userId");
                long customers = recommends.stream().filter(rec -> s(rec, "userId").equals(id)).count();
                long deals = recommends.stream().filter(rec -> s(rec, "userId").equals(id) && schedule(rec) >= 2).count();
                long invitees = users.stream().filter(v -> s(v, "inviterId").equals(id)).count();
                rows.add(obj("userName", s(u, "userName"), "telephone", s(u, "telephone"), "identityName", s(u, "identityName"),
                        "customerNum", customers + "", "dealNum", deals + "", "inviteNum", invitees + ""));
            }
        }
        return paged(r, rows);
    }

    JsonElement professionList(Req r) {
        return seed.get("professions");
    }

    /** The user's commissions in commisionState (0 all, 1 发放中, 2 已提佣), with their total. */
    JsonElement commissionList(Req r) {
        String userId = s(user(r), "userId");
        String state = r.p("commisionState");
        List<JsonObject> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject c : commissions) {
            JsonObject rec = find(recommends, "recommendId", s(c, "recommendId"));
            int cState = toInt(s(c, "commisionState"), 0);
            if (s(rec, "userId").equals(userId) && (toInt(state, 0) == 0 || toInt(state, 0) == cState)) {
                total = total.add(new BigDecimal(s(c, "commisionAmount")));
                rows.add(obj("commisionAmount", s(c, "commisionAmount"), "commisionState", cState, "commisionStateTxt", COMMISSION[cState],
                        "projectTxt", s(project(s(rec, "projectId")), "title"), "recommendId", s(rec, "recommendId"),
                        "telephone", s(rec, "telephone"), "userName", s(rec, "userName"), "lastUpDate", s(c, "lastUpDate"),
                        "projectId", s(rec, "projectId")));
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> s(row, "lastUpDate")).reversed());
        JsonObject reply = paged(r, rows);
        reply.addProperty("commisionAmount", total.setScale(2).toPlainString());
        return reply;
    }

    // ---- recommendations ----

    /** The projects to pick from: by title keyword and city ("0" all). */
    JsonElement recommendProjects(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : projects) {
            if (inCity(p, r.p("cityId")) && s(p, "title").contains(r.p("keyword"))) {
                rows.add(obj("title", s(p, "title"), "projectId", s(p, "projectId")));
            }
        }
        return paged(r, rows);
    }

    /** One recommendation per projectId; a customer already recommended to a project is refused. */
    JsonElement recommended(Req r) {
        String userId = s(user(r), "userId");
        if (r.p("userName").isEmpty()) {
            throw new Refused("请填写客户姓名");
        }
        String telephone = phone(r);
        List<JsonObject> chosen = new ArrayList<>();
        for (String projectId : r.p("projectId").split(",")) {
            JsonObject p = project(projectId);
            for (JsonObject rec : recommends) {
                if (s(rec, "telephone").equals(telephone) && s(rec, "projectId").equals(projectId)) {
                    throw new Refused("客户" + telephone + "已被推荐至" + s(p, "title"));
                }
            }
            chosen.add(p);
        }
        JsonArray dates = new JsonArray();
        dates.add(LocalDateTime.now().format(TIME));
        for (JsonObject p : chosen) {
            recommends.add(obj("recommendId", nextId(recommends, "recommendId"), "userId", userId, "projectId", s(p, "projectId"),
                    "userName", r.p("userName"), "telephone", telephone, "idCardNum", r.p("idCardNum"), "note", r.p("note"),
                    "scheduleState", "0", "dates", dates.deepCopy()));
        }
        return new JsonObject();
    }

    /** The user's recommendations, the latest first, by state ("" all) and keyword. */
    JsonElement recommendedList(Req r) {
        String userId = s(user(r), "userId");
        String keyword = r.p("keyword");
        String state = r.p("state");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = recommends.size() - 1; i >= 0; i--) {
            JsonObject rec = recommends.get(i);
            JsonObject p = project(s(rec, "projectId"));
            if (s(rec, "userId").equals(userId) && (state.isEmpty() || state.equals(s(rec, "scheduleState")))
                    && (s(rec, "userName").contains(keyword) || s(rec, "telephone").contains(keyword) || s(p, "title").contains(keyword))) {
                rows.add(obj("projectTxt", s(p, "title"), "recommendId", s(rec, "recommendId"), "scheduleStateTxt", SCHEDULE[schedule(rec)],
                        "scheduleState", s(rec, "scheduleState"), "telephone", s(rec, "telephone"), "userName", s(rec, "userName"),
                        "lastUpDate", lastDate(rec), "projectId", s(p, "projectId")));
            }
        }
        return paged(r, rows);
    }

    /** projectSchedule is the step reached (0 推荐, 1 到访, 2 成交); stateList the steps, latest first. */
    JsonElement recommendedInfo(Req r) {
        JsonObject rec = ownRecommend(r);
        JsonObject p = project(s(rec, "projectId"));
        JsonArray dates = rec.getAsJsonArray("dates");
        JsonArray states = new JsonArray();
        for (int i = dates.size() - 1; i >= 0; i--) {
            states.add(obj("status_id", i + "", "status", FLOW[i], "date", dates.get(i).getAsString(), "document_url", "", "reason", ""));
        }
        // Until the customer visits, the recommendation is protected for 30 days.
        String expired = schedule(rec) == 0
                ? LocalDateTime.parse(dates.get(0).getAsString(), TIME).plusDays(30).format(DateTimeFormatter.ISO_LOCAL_DATE) : "";
        return obj("recommendData", obj("projectTxt", s(p, "title"), "recommendId", s(rec, "recommendId"), "expiredDateTxt", expired,
                "averagePrice", s(p, "averagePrice"), "projectSchedule", Math.min(schedule(rec), 2) + "", "note", s(rec, "note"),
                "telephone", s(rec, "telephone"), "projectId", s(p, "projectId"), "userName", s(rec, "userName"), "stateList", states));
    }

    JsonElement upNote(Req r) {
        ownRecommend(r).addProperty("note", r.p("note"));
        return new JsonObject();
    }

    // ---- web pages ----

    String articlePage(Req r) {
        JsonObject a = find(articles, "id", r.p("articleId"));
        if (a == null) {
            throw new Refused("文章不存在");
        }
        return html(s(a, "title"), "<h2>" + s(a, "title") + "</h2><p style=\"color:#999\">" + s(a, "time") + "</p>" + s(a, "content"));
    }

    /** The agreement, found by its illustrateId as the app has it (an opaque key). */
    String illustratePage(Req r) {
        JsonObject agreement = seed.getAsJsonObject("agreement");
        if (!s(agreement, "illustrateId").equals(r.p("illustrateId"))) {
            throw new Refused("协议不存在");
        }
        return html(s(agreement, "title"), "<h2>" + s(agreement, "title") + "</h2>" + s(agreement, "content"));
    }

    /** A form that binds a bank card for the signed-in user; it posts back to its own signed URL. */
    String checkCardPage(Req r) {
        JsonObject user = user(r);
        String error = "";
        if (!r.form.isEmpty()) {
            String card = r.form.getOrDefault("bankCard", "").replaceAll("\\s", "");
            String bank = r.form.getOrDefault("bankName", "").trim();
            if (!card.matches("[0-9]{12,19}")) {
                error = "请输入正确的银行卡号";
            } else if (bank.isEmpty()) {
                error = "请输入开户银行";
            } else {
                user.addProperty("bankCard", card);
                user.addProperty("bankName", bank);
                return html("绑定银行卡", "<h3>绑定成功</h3>" + cardText(user));
            }
        }
        return html("绑定银行卡", cardText(user) + (error.isEmpty() ? "" : "<p style=\"color:#ff4759\">" + error + "</p>")
                + "<form method=\"post\" action=\"/web/user/checkcard?" + esc(r.rawQuery) + "\">"
                + "<p>持卡人：" + esc(s(user, "userName")) + "</p>"
                + "<p>银行卡号：<input name=\"bankCard\" inputmode=\"numeric\"></p>"
                + "<p>开户银行：<input name=\"bankName\"></p>"
                + "<p><button type=\"submit\">绑定</button></p></form>");
    }

    private static String cardText(JsonObject user) {
        String card = s(user, "bankCard");
        return card.isEmpty() ? "" : "<p>已绑定：" + esc(s(user, "bankName")) + " 尾号" + card.substring(card.length() - 4) + "</p>";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head><body style=\"font-family:sans-serif;padding:16px;color:#222\">" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- sessions and lookups ----

    /** The user of a valid userId + sessionId, or null. */
    private JsonObject optUser(Req r) {
        String userId = sessions.get(r.p("sessionId"));
        return userId != null && userId.equals(r.p("userId")) ? find(users, "userId", userId) : null;
    }

    private JsonObject user(Req r) {
        JsonObject user = optUser(r);
        if (user == null) {
            throw new Refused("1002", r.p("userId").isEmpty() || "0".equals(r.p("userId")) ? "请先登录" : "登录已失效，请重新登录");
        }
        return user;
    }

    private JsonObject userByTel(String telephone) {
        return find(users, "telephone", telephone);
    }

    private JsonObject registered(String telephone) {
        JsonObject user = userByTel(telephone);
        if (user == null) {
            throw new Refused("该手机号未注册");
        }
        return user;
    }

    private static String phone(Req r) {
        String telephone = r.p("telephone");
        if (!telephone.matches("[0-9]{11}")) {
            throw new Refused("请输入正确的手机号码");
        }
        return telephone;
    }

    /** RegexUtils.isValidPassword */
    private static String password(String password) {
        if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {
            throw new Refused("密码须为8-16位字母和数字组合");
        }
        return password;
    }

    /** A code is good once, for the operate and telephone it was sent for. */
    private void useCode(String operate, String telephone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(operate + ":" + telephone))) {
            throw new Refused("验证码错误");
        }
        codes.remove(operate + ":" + telephone);
    }

    private JsonObject ownRecommend(Req r) {
        String userId = s(user(r), "userId");
        JsonObject rec = find(recommends, "recommendId", r.p("recommendId"));
        if (rec == null || !s(rec, "userId").equals(userId)) {
            throw new Refused("推荐记录不存在");
        }
        return rec;
    }

    private JsonObject project(String projectId) {
        JsonObject p = find(projects, "projectId", projectId);
        if (p == null) {
            throw new Refused("楼盘不存在");
        }
        return p;
    }

    private static boolean inCity(JsonObject project, String cityId) {
        return cityId.isEmpty() || "0".equals(cityId) || cityId.equals(s(project, "cityId"));
    }

    /** A project as the list and detail beans read it (its house types and picture groups apart). */
    private static JsonObject projectJson(Req r, JsonObject p) {
        JsonObject json = withUrls(r, p, "iconPath");
        json.remove("houses");
        json.remove("pictures");
        return json;
    }

    private static JsonArray houses(Req r, JsonObject p) {
        JsonArray houses = new JsonArray();
        for (JsonElement house : p.getAsJsonArray("houses")) {
            houses.add(withUrls(r, house.getAsJsonObject(), "picPath", "contentPicPath"));
        }
        return houses;
    }

    private static JsonArray pictures(JsonObject p, String group) {
        return p.getAsJsonObject("pictures").getAsJsonArray(group);
    }

    private static JsonArray urls(Req r, JsonArray paths) {
        JsonArray urls = new JsonArray();
        paths.forEach(path -> urls.add(r.url(path.getAsString())));
        return urls;
    }

    /** Each picture as smallPath and bigPath (one placeholder file serves both). */
    private static JsonArray pictureJson(Req r, JsonArray paths) {
        JsonArray pictures = new JsonArray();
        paths.forEach(path -> pictures.add(obj("smallPath", r.url(path.getAsString()), "bigPath", r.url(path.getAsString()))));
        return pictures;
    }

    private JsonArray favorites(JsonObject user) {
        if (!user.has("favorites")) {
            user.add("favorites", new JsonArray());
        }
        return user.getAsJsonArray("favorites");
    }

    private static int schedule(JsonObject rec) {
        return toInt(s(rec, "scheduleState"), 0);
    }

    /** When the recommendation reached its scheduleState. */
    private static String lastDate(JsonObject rec) {
        JsonArray dates = rec.getAsJsonArray("dates");
        return dates.get(dates.size() - 1).getAsString();
    }

    /** Names for "provinceId,cityId[,districtId]" from the app's assets/address.txt. */
    private String regionText(String ids) {
        if (regions == null) {
            Path file = Paths.get("src/main/assets/address.txt");
            try {
                regions = Files.exists(file) ? JsonParser.parseString(Files.readString(file)).getAsJsonArray() : new JsonArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        JsonArray level = regions;
        StringJoiner text = new StringJoiner(" ");
        for (String id : ids.split(",")) {
            JsonObject found = find(level, id);
            text.add(found == null ? id : s(found, "name"));
            level = found != null && found.has("list") ? found.getAsJsonArray("list") : new JsonArray();
        }
        return text.toString();
    }

    private static JsonObject find(JsonArray level, String id) {
        for (JsonElement e : level) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- JSON helpers ----

    private List<JsonObject> list(String key) {
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String nextId(List<JsonObject> list, String key) {
        return String.valueOf(list.stream().mapToInt(o -> toInt(s(o, key), 0)).max().orElse(0) + 1);
    }

    /** The value as text, "" when absent. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long toLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A copy of o whose named values (paths under /files/) are absolute URLs. */
    private static JsonObject withUrls(Req r, JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String key : keys) {
            if (copy.has(key)) {
                copy.addProperty(key, r.url(s(copy, key)));
            }
        }
        return copy;
    }

    /** A JSON object of name/value pairs (a JsonElement, a number, or else text). */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            o.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(String.valueOf(value)));
        }
        return o;
    }

    /** One page of the rows ("page" from 1, "pageSize" rows) as pageData and listData. */
    private static JsonObject paged(Req r, List<JsonObject> rows) {
        int page = Math.max(1, toInt(r.p("page"), 1));
        int size = Math.max(1, toInt(r.p("pageSize"), 10));
        int from = Math.min(rows.size(), (page - 1) * size);
        return obj("pageData", obj("page", page + "", "pageSize", size + "", "pageTotal", (rows.size() + size - 1) / size + "",
                        "recordCount", rows.size() + ""),
                "listData", array(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}
