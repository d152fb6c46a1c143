// Replacement for the clinic's server, for local runs and tests: login, personal settings, feedback, uploads, ID-card OCR, income, versions, push binding.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.ReplacementServer.Fail;
import static stubserver.ReplacementServer.Req;
import static stubserver.ReplacementServer.fail;

final class AccountApi {
    private static final long CODE_TTL = 5 * 60 * 1000L;
    private static final String EMPTY_MD5 = Store.md5("");

    private AccountApi() {
    }

    static void register(ReplacementServer srv) {
        Store s = srv.store;
        srv.route("/doctor/app/fhm/mobile/validate/code/sendValidateCode.do", false, r -> sendCode(s, r));
        srv.route("/doctor/app/fhm/login/mobileValidateCodeLogin.do", false, r -> {
            JSONObject d = registered(s, r.str("user_phone"));
            checkCode(s, r.str("user_phone"), r.str("user_phone_code"), r.now);
            return login(s, d, r.now);
        });
        srv.route("/doctor/app/fhm/login/mobilePasswordLogin.do", false, r -> {
            JSONObject d = s.find("doctors", "user_phone", r.str("user_phone"));
            if (d == null || r.str("user_pass").isEmpty() || !r.str("user_pass").equalsIgnoreCase(d.optString("user_pass"))) {
                throw fail("手机号或密码错误");
            }
            return login(s, d, r.now);
        });
        srv.route("/doctor/app/fhm/login/refreshToken.do", false, r -> refresh(s, r));
        srv.route("/common/queryPlatConfig.do", false, r -> new JSONObject()
                .put("doctor_service_agreement", s.platform.optString("doctor_service_agreement"))
                .put("privacy_policy_doctor", s.platform.optString("privacy_policy_doctor")));
        srv.route("/doctor/app/fhm/login/agreeContract.do", true, r -> {
            r.doctor.put("has_agree_contract", 1);
            return null;
        });
        srv.route("/doctor/app/fhm/personal/queryInfo.do", true, r -> user(s, r.doctor));
        srv.route("/doctor/app/fhm/personal/resetPwd.do", false, r -> {
            JSONObject d = registered(s, r.str("user_phone"));
            String pass = checkNewPassword(r);
            checkCode(s, r.str("user_phone"), r.str("user_phone_code"), r.now);
            d.put("user_pass", pass);
            return null;
        });
        srv.route("/doctor/app/fhm/personal/saveOrUpdatePwd.do", true, r -> {
            if (!r.str("user_pass_old").equalsIgnoreCase(r.doctor.optString("user_pass"))) throw fail("原密码错误");
            String pass = checkNewPassword(r);
            if (pass.equalsIgnoreCase(r.doctor.optString("user_pass"))) throw fail("新密码不能与原密码相同");
            r.doctor.put("user_pass", pass);
            return null;
        });
        srv.route("/doctor/my/updateUserIcon.do", true, r -> {
            byte[] bytes;
            try {
                bytes = Base64.getDecoder().decode(r.bare().replaceAll("\\s", ""));
            } catch (IllegalArgumentException e) {
                throw fail("头像数据无效");
            }
            if (bytes.length == 0 || readImage(bytes) == null) throw fail("头像数据无效");
            r.doctor.put("user_icon", srv.storeFile("avatar", bytes));
            return null;
        });
        srv.route("/doctor/app/fhm/personal/queryDoctorSetting.do", true, r -> new JSONObject()
                .put("no_disturb_mode_switch", r.doctor.optInt("no_disturb_mode_switch"))
                .put("interpret_notify_switch", r.doctor.optInt("interpret_notify_switch")));
        srv.route("/doctor/app/fhm/personal/saveOrUpdateNotifySetting.do", true, r -> {
            for (String key : new String[]{"interpret_notify_switch", "no_disturb_mode_switch"}) {
                if (!r.str(key).matches("[01]")) throw fail("设置参数错误");
            }
            for (String key : new String[]{"interpret_notify_switch", "no_disturb_mode_switch"}) r.doctor.put(key, Integer.parseInt(r.str(key)));
            return null;
        });
        srv.route("/doctor/app/fhm/push/bindingChannelId.do", true, r -> {
            if (r.str("channel_id").isEmpty()) throw fail("channel_id不能为空");
            r.doctor.put("push_channel_id", r.str("channel_id")).put("push_device_type", r.str("device_type"))
                    .put("latitude", r.str("latitude")).put("longitude", r.str("longitude"));
            return null;
        });
        srv.route("/doctor/app/fhm/feedback/createFeedback.do", true, r -> createFeedback(s, r));
        srv.route("/doctor/app/fhm/feedback/queryPage.do", true, r -> {
            List<JSONObject> mine = s.where("feedbacks", f -> f.optString("doctor_id").equals(r.doctorId()));
            mine.sort(Store.byLong("create_time").reversed());
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject f : mine) {
                JSONArray images = new JSONArray();
                JSONArray stored = f.optJSONArray("image_list");
                for (int i = 0; stored != null && i < stored.length(); i++) images.put(s.url(stored.optString(i)));
                rows.add(new JSONObject().put("id", f.optString("id")).put("content", f.optString("content"))
                        .put("create_time", f.optLong("create_time")).put("feedback_type", f.optInt("feedback_type"))
                        .put("image_list", images).put("reply_status", f.optInt("reply_status"))
                        .put("reply_content", f.optString("reply_content")).put("reply_time", f.optLong("reply_time")));
            }
            // pages run back in time, each one oldest first: the app shows them as a chat and puts older pages on top
            JSONObject page = Store.page(rows, r.p, 30);
            JSONArray newest = page.getJSONArray("records"), chat = new JSONArray();
            for (int i = newest.length() - 1; i >= 0; i--) chat.put(newest.get(i));
            return page.put("records", chat);
        });
        srv.routeUnlocked("/common/uploadFile.do", true, r -> {
            if (r.file == null || r.file.length == 0) throw fail("上传的文件为空");
            if (r.file.length > 20 * 1024 * 1024) throw fail("文件不能超过20M");
            return srv.storeFile(r.fileName, r.file);
        });
        srv.routeUnlocked("/ocr/identityOcr.do", true, r -> identityOcr(s, r));
        srv.route("/doctor/my/my.do", true, r -> income(s, r.doctor));
        srv.route("/doctor/my/queryIncomeRecord.do", true, r -> {
            int type = r.p.optInt("query_type", 0);
            List<JSONObject> rows = s.where("income_records", i -> i.optString("doctor_id").equals(r.doctorId()) && i.optInt("query_type") == type);
            rows.sort(Store.byLong("create_time").reversed());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject i : rows) {
                out.add(new JSONObject().put("id", i.optString("id")).put("remark", i.optString("remark"))
                        .put("money", i.optDouble("money")).put("create_time", i.optLong("create_time"))
                        .put("update_time", i.optLong("update_time", i.optLong("create_time"))).put("has_effect", i.optBoolean("has_effect")));
            }
            return Store.page(out, r.p, 10);
        });
        srv.route("/doctor/my/doctorCash.do", true, r -> withdraw(s, r));
        srv.route("/doctor/my/createDoctorIdInfo.do", true, r -> saveIdInfo(s, r));
        srv.route("/common/appQueryVersionRecord.do", false, r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject v : versions(s, r)) out.add(new JSONObject(v.toString()).put("download_url", s.url(v.optString("download_url"))));
            return Store.page(out, r.p, 10);
        });
    }

    // ---- login and session ----

    private static JSONObject registered(Store s, String phone) {
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        JSONObject d = s.find("doctors", "user_phone", phone);
        if (d == null) throw fail("该手机号未注册医生账号");
        return d;
    }

    private static Object sendCode(Store s, Req r) {
        String phone = r.str("user_phone");
        registered(s, phone);
        JSONObject last = s.smsCodes.get(phone);
        if (last != null && r.now - last.getLong("issued") < 60_000) throw fail("验证码发送过于频繁，请稍后再试");
        String code = String.format("%06d", Store.RANDOM.nextInt(1_000_000));
        s.smsCodes.put(phone, new JSONObject().put("code", code).put("issued", r.now).put("tries", 0));
        ReplacementServer.log("SMS to " + phone + ": 验证码 " + code + "，5分钟内有效");
        return null;
    }

    private static void checkCode(Store s, String phone, String code, long now) {
        JSONObject entry = s.smsCodes.get(phone);
        if (entry == null || entry.optBoolean("used") || now - entry.getLong("issued") > CODE_TTL) throw fail("验证码已失效，请重新获取");
        if (!entry.getString("code").equals(code)) {
            if (entry.increment("tries").getInt("tries") >= 5) entry.put("used", true);
            throw fail("验证码错误");
        }
        entry.put("used", true);
    }

    private static String checkNewPassword(Req r) {
        String pass = r.str("user_pass");
        if (pass.isEmpty() || pass.equalsIgnoreCase(EMPTY_MD5)) throw fail("请输入新密码");
        if (!pass.matches("[0-9a-fA-F]{32}")) throw fail("密码格式错误");
        if (!pass.equalsIgnoreCase(r.str("user_pass_confirm"))) throw fail("两次输入的密码不一致");
        return pass.toLowerCase();
    }

    /** A fresh token, auth code and timestamp; the previous token of the doctor stops working. */
    private static JSONObject login(Store s, JSONObject d, long now) {
        s.sessions.remove(d.optString("_token"));
        String token = Store.randomHex(16);
        String code = Store.randomHex(8);
        s.sessions.put(token, new JSONObject().put("doctor_id", d.optString("doctor_id")).put("expires", now + s.tokenTtl));
        d.put("_token", token).put("_auth_code", code).put("_auth_ts", now);
        d.remove("_prev_auth_code");
        return credentials(s, d);
    }

    private static JSONObject credentials(Store s, JSONObject d) {
        return new JSONObject().put("token", d.getString("_token")).put("login_auth_code", d.getString("_auth_code"))
                .put("login_auth_timestamp", d.getLong("_auth_ts")).put("user", user(s, d));
    }

    /**
     * New credentials for the current auth code and timestamp. The app refreshes once per request that failed with -1,
     * so refreshes race: for a minute the pair the last refresh replaced gets the credentials that refresh issued, and
     * a refresh leaves earlier tokens valid until they expire.
     */
    private static JSONObject refresh(Store s, Req r) {
        JSONObject d = s.doctor(r.str("user_id"));
        if (d == null || !d.has("_auth_code")) throw new Fail(-1, ReplacementServer.EXPIRED);
        if (d.has("_prev_auth_code") && r.now - d.getLong("_auth_ts") < 60_000 && presents(s, d, "_prev_auth_code", "_prev_auth_ts", r)) {
            return credentials(s, d);
        }
        if (!presents(s, d, "_auth_code", "_auth_ts", r)) {
            throw new Fail(-1, "登录校验失败，请重新登录");
        }
        String code = d.getString("_auth_code");
        long ts = d.getLong("_auth_ts");
        d.remove("_token");
        JSONObject answer = login(s, d, r.now);
        d.put("_prev_auth_code", code).put("_prev_auth_ts", ts);
        return answer;
    }

    private static boolean presents(Store s, JSONObject d, String codeKey, String tsKey, Req r) {
        String expected = Store.md5(d.getString(codeKey) + d.getLong(tsKey) + d.optString("doctor_id") + s.salt).toUpperCase();
        return String.valueOf(d.getLong(tsKey)).equals(r.str("old_timestamp")) && expected.equals(r.str("new_login_auth_request_code"));
    }

    static JSONObject user(Store s, JSONObject d) {
        JSONObject h = s.hospital(d.opt("hospital_id"));
        return new JSONObject().put("doctor_id", d.optString("doctor_id")).put("user_nick", d.optString("user_nick"))
                .put("user_icon", s.url(d.optString("user_icon"))).put("hospital_id", d.optString("hospital_id"))
                .put("user_phone", d.optString("user_phone")).put("user_name", d.optString("user_name"))
                .put("hospital_name", h.optString("hospital_name")).put("is_plat", d.optInt("is_plat"))
                .put("has_agree_contract", d.optInt("has_agree_contract")).put("gender", d.optInt("gender"))
                .put("escortor_id", d.optInt("escortor_id")).put("interpret_data_permission", d.optInt("interpret_data_permission"));
    }

    // ---- feedback ----

    private static Object createFeedback(Store s, Req r) {
        String type = r.str("feedback_type");
        if (!type.matches("[0-4]")) throw fail("请选择反馈类型");
        String content = r.str("content");
        JSONArray images = r.p.optJSONArray("image_list");
        if (content.isEmpty() && (images == null || images.length() == 0)) throw fail("请填写反馈内容");
        if (content.length() > 200) throw fail("反馈内容不能超过200字");
        if (images != null && images.length() > 9) throw fail("最多上传9张图片");
        for (int i = 0; images != null && i < images.length(); i++) {
            if (s.fileOf(images.optString(i)) == null) throw fail("图片不存在，请重新上传");
        }
        s.t("feedbacks").add(new JSONObject().put("id", String.valueOf(s.nextId())).put("doctor_id", r.doctorId())
                .put("feedback_type", Integer.parseInt(type)).put("content", content)
                .put("image_list", ReplacementServer.strings(images)).put("create_time", r.now).put("reply_status", 0));
        return null;
    }

    /** The platform's answer to a feedback (test path). */
    static Object replyFeedback(Store s, Req r) {
        JSONObject f = s.find("feedbacks", "id", r.str("id"));
        if (f == null) throw fail("反馈不存在");
        if (r.str("reply_content").isEmpty()) throw fail("回复内容不能为空");
        f.put("reply_status", 1).put("reply_content", r.str("reply_content")).put("reply_time", System.currentTimeMillis());
        return f;
    }

    // ---- ID card ----

    private static Object identityOcr(Store s, Req r) {
        boolean front;
        if ("positive".equals(r.str("type"))) front = true;
        else if ("negative".equals(r.str("type"))) front = false;
        else throw fail("请指定身份证正反面");
        Path file;
        synchronized (s) {
            file = s.fileOf(r.str("image"));
        }
        if (file == null) throw fail("图片不存在，请重新上传");
        List<String> lines = tesseract(file);
        JSONObject data = front ? readFront(lines) : readBack(lines);
        if (data == null) throw fail(front ? "无法识别身份证人像面，请重新拍摄" : "无法识别身份证国徽面，请重新拍摄");
        return data;
    }

    private static List<String> tesseract(Path image) {
        try {
            Process p = new ProcessBuilder("tesseract", image.toString(), "stdout", "-l", "chi_sim+eng", "--psm", "6")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw fail("身份证识别失败，请重新上传");
            List<String> lines = new ArrayList<>();
            for (String line : text.split("\n")) {
                // tesseract puts blanks between Chinese characters; keep a blank only between Latin letters/digits
                String clean = line.replaceAll("(?<=[^A-Za-z0-9])\\s+|\\s+(?=[^A-Za-z0-9])", "").trim();
                if (!clean.isEmpty()) lines.add(clean);
            }
            ReplacementServer.log("OCR " + image.getFileName() + ": " + lines);
            return lines;
        } catch (IOException e) {
            throw fail("身份证识别服务不可用");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw fail("身份证识别失败，请重新上传");
        }
    }

    private static String after(List<String> lines, String label) {
        for (String line : lines) {
            int at = line.indexOf(label);
            if (at >= 0) return line.substring(at + label.length()).replaceFirst("^[:：\\s]+", "");
        }
        return null;
    }

    private static JSONObject readFront(List<String> lines) {
        String name = after(lines, "姓名");
        String sexLine = after(lines, "性别");
        String nation = after(lines, "民族");
        String birth = after(lines, "出生");
        String idLine = after(lines, "身份号码");
        if (idLine == null) idLine = after(lines, "号码");
        StringBuilder addr = new StringBuilder();
        boolean inAddr = false;
        for (String line : lines) {
            if (line.contains("身份号码") || line.contains("号码")) inAddr = false;
            if (inAddr) addr.append(line);
            if (line.contains("住址")) {
                addr.append(line.substring(line.indexOf("住址") + 2).replaceFirst("^[:：]", ""));
                inAddr = true;
            }
        }
        Matcher id = Pattern.compile("\\d{17}[\\dXx]").matcher(idLine == null ? "" : idLine.replace(" ", ""));
        Matcher date = Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日").matcher(birth == null ? "" : birth);
        if (Store.empty(name) || sexLine == null || !sexLine.matches("^[男女].*") || Store.empty(nation) || addr.length() == 0
                || !id.find() || !date.find()) {
            return null;
        }
        String idNo = id.group().toUpperCase();
        String birthday = String.format("%s%02d%02d", date.group(1), Integer.parseInt(date.group(2)), Integer.parseInt(date.group(3)));
        if (!validIdNumber(idNo) || !idNo.substring(6, 14).equals(birthday)) return null;
        return new JSONObject().put("name", name).put("sex", sexLine.substring(0, 1))
                .put("nationality", nation.replaceAll("[^\\p{IsHan}]", "")).put("birthday", birthday)
                .put("addr", addr.toString()).put("id_no", idNo);
    }

    private static JSONObject readBack(List<String> lines) {
        String dep = after(lines, "签发机关");
        String term = after(lines, "有效期限");
        Matcher m = Pattern.compile("(\\d{4})[.\\-](\\d{2})[.\\-](\\d{2})[-—~至]+((\\d{4})[.\\-](\\d{2})[.\\-](\\d{2})|长期)")
                .matcher(term == null ? "" : term.replace(" ", ""));
        if (Store.empty(dep) || !m.find()) return null;
        String begin = m.group(1) + m.group(2) + m.group(3);
        String end = m.group(5) == null ? "长期" : m.group(5) + m.group(6) + m.group(7);
        return new JSONObject().put("dep_info", dep).put("eff_date", m.group()).put("eff_begin_date", begin).put("eff_end_date", end);
    }

    /** GB 11643 check digit of an 18-digit resident ID number. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static Object saveIdInfo(Store s, Req r) {
        String[] keys = {"addr", "back_image_url", "birthday", "dep_info", "eff_begin_date", "eff_date", "eff_end_date",
                "front_image_url", "id_no", "name", "nationality", "sex"};
        JSONObject info = new JSONObject();
        for (String k : keys) {
            if (r.str(k).isEmpty()) throw fail("请上传完整的身份证信息");
            info.put(k, r.str(k));
        }
        if (!validIdNumber(r.str("id_no").toUpperCase())) throw fail("身份证号码不正确");
        if (s.fileOf(r.str("front_image_url")) == null || s.fileOf(r.str("back_image_url")) == null) throw fail("身份证照片不存在，请重新上传");
        String end = r.str("eff_end_date");
        if (end.matches("\\d{8}") && LocalDate.parse(end, DateTimeFormatter.BASIC_ISO_DATE).isBefore(Store.day(r.now))) {
            throw fail("身份证已过有效期");
        }
        r.doctor.put("id_info", info.put("create_time", r.now));
        return null;
    }

    // ---- income ----

    private static long cents(double money) {
        return Math.round(money * 100);
    }

    /** Balance = effective income - all withdrawals (pending ones are held). */
    private static long balance(Store s, String doctorId) {
        long total = 0;
        for (JSONObject i : s.where("income_records", x -> x.optString("doctor_id").equals(doctorId))) {
            if (i.optInt("query_type") == 1) total -= cents(i.optDouble("money"));
            else if (i.optBoolean("has_effect")) total += cents(i.optDouble("money"));
        }
        return total;
    }

    private static JSONObject income(Store s, JSONObject d) {
        JSONObject cash = s.platform.optJSONObject("cash") != null ? s.platform.getJSONObject("cash") : new JSONObject();
        long total = 0, waiting = 0;
        for (JSONObject i : s.where("income_records", x -> x.optString("doctor_id").equals(d.optString("doctor_id")) && x.optInt("query_type") == 0)) {
            total += cents(i.optDouble("money"));
            if (!i.optBoolean("has_effect")) waiting += cents(i.optDouble("money"));
        }
        return new JSONObject().put("min_cash_money", cash.optDouble("min_cash_money", 100)).put("max_cash_money", cash.optDouble("max_cash_money", 5000))
                .put("can_cach_money", balance(s, d.optString("doctor_id")) / 100.0).put("need_complete_id_info", !d.has("id_info"))
                .put("cash_switch", cash.optInt("cash_switch")).put("current_doctor_cash_switch", d.optInt("current_doctor_cash_switch"))
                .put("cash_switch_off_tips", cash.optString("cash_switch_off_tips")).put("cash_tips", cash.optString("cash_tips"))
                .put("total_income", total / 100.0).put("wait_calc_money", String.format("%.2f", waiting / 100.0));
    }

    private static Object withdraw(Store s, Req r) {
        JSONObject info = income(s, r.doctor);
        double amount;
        try {
            amount = Double.parseDouble(r.bare("money", "amount"));
        } catch (NumberFormatException e) {
            throw fail("请输入提现金额");
        }
        if (info.getInt("cash_switch") != 0 || info.getInt("current_doctor_cash_switch") != 0) {
            throw fail(Store.empty(info.optString("cash_switch_off_tips")) ? "暂不支持提现" : info.optString("cash_switch_off_tips"));
        }
        if (info.getBoolean("need_complete_id_info")) throw fail("请先完善身份证信息");
        if (!(amount > 0) || Math.abs(amount * 100 - Math.round(amount * 100)) > 1e-6) throw fail("提现金额不正确");
        if (amount < info.getDouble("min_cash_money")) throw fail("单次提现金额不能低于" + yuan(info.getDouble("min_cash_money")) + "元");
        if (amount > info.getDouble("max_cash_money")) throw fail("单次提现金额不能高于" + yuan(info.getDouble("max_cash_money")) + "元");
        if (cents(amount) > cents(info.getDouble("can_cach_money"))) throw fail("可提现余额不足");
        s.t("income_records").add(new JSONObject().put("id", String.valueOf(s.nextId())).put("doctor_id", r.doctorId())
                .put("query_type", 1).put("remark", "提现").put("money", amount).put("has_effect", false)
                .put("create_time", r.now).put("update_time", r.now));
        return null;
    }

    private static String yuan(double money) {
        return java.math.BigDecimal.valueOf(money).stripTrailingZeros().toPlainString();
    }

    // ---- versions ----

    private static List<JSONObject> versions(Store s, Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : s.t("versions")) {
            if (!r.str("plat").isEmpty() && !r.str("plat").equals(v.optString("plat", r.str("plat")))) continue;
            if (!r.str("product_type").isEmpty() && !r.str("product_type").equals(v.optString("product_type", r.str("product_type")))) continue;
            out.add(v);
        }
        out.sort((a, b) -> compareVersions(b.optString("app_version"), a.optString("app_version")));
        return out;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? parseIntOr(x[i]) : 0, yi = i < y.length ? parseIntOr(y[i]) : 0;
            if (xi != yi) return Integer.compare(xi, yi);
        }
        return 0;
    }

    private static int parseIntOr(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static java.awt.image.BufferedImage readImage(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }
}
