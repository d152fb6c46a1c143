// Replacement for the clinic's server, for local runs and tests: accompany (escort) appointments and schedules, blood-sugar orders, records and diet guide.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import static stubserver.ReplacementServer.Req;
import static stubserver.ReplacementServer.fail;

final class ServiceApi {
    private static final String[] SLOTS = {"empty", "breakfast", "before_lunch", "lunch", "before_dinner", "dinner", "before_sleep", "before_dawn"};
    /** Upper limits (mmol/L) per slot: fasting and before meals 5.3, two hours after meals and before sleep 6.7. */
    private static final double[] HIGH = {5.3, 6.7, 5.3, 6.7, 5.3, 6.7, 6.7, 5.3};
    private static final double LOW = 3.3;

    private ServiceApi() {
    }

    static void register(ReplacementServer srv) {
        Store s = srv.store;
        srv.route("/doctor/accompany/appoint/query.do", true, r -> {
            String status = r.str("accompany_status");
            LocalDate day = r.str("treat_date").isEmpty() ? null : Store.day(r.p.optLong("treat_date"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : s.t("appointments")) {
                JSONObject order = order(s, a.optString("order_id"));
                if (order == null || !order.optString("doctor_id").equals(r.doctorId())) continue;
                int st = a.optInt("accompany_status");
                if (!status.isEmpty() && !("2".equals(status) ? st >= 2 : status.equals(String.valueOf(st)))) continue;
                if (day != null && !day.equals(Store.day(a.optLong("treat_date")))) continue;
                rows.add(a);
            }
            rows.sort(Store.byLong("treat_date").thenComparing(Store.byLong("id")));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : rows) {
                JSONObject order = order(s, a.optString("order_id"));
                out.add(new JSONObject().put("id", a.optInt("id")).put("order_id", a.optString("order_id"))
                        .put("accompany_status", a.optInt("accompany_status")).put("goods_title", order.optString("goods_title"))
                        .put("hospital_name", s.hospital(order.opt("hospital_id")).optString("hospital_name")).put("hospital_id", order.optInt("hospital_id"))
                        .put("patient_name", a.optString("patient_name")).put("patient_mobile", a.optString("patient_mobile"))
                        .put("patient_id_card", a.optString("patient_id_card")).put("last_menstrual_date", a.optLong("last_menstrual_date"))
                        .put("treat_date", a.optLong("treat_date")).put("treat_time_type", a.optInt("treat_time_type"))
                        .put("rest_appoint_count", rest(s, order)).put("update_time", a.optLong("update_time")));
            }
            return Store.page(out, r.p, 10);
        });
        srv.route("/doctor/accompany/appoint/queryAppointDetail.do", true, r -> {
            JSONObject a = appointment(s, r, r.bare("appoint_id", "id"));
            JSONObject order = order(s, a.optString("order_id"));
            JSONArray remarks = a.optJSONArray("remark_list") != null ? a.getJSONArray("remark_list") : new JSONArray();
            return new JSONObject().put("id", a.optInt("id")).put("order_id", a.optString("order_id")).put("order_no", order.optString("order_no"))
                    .put("order_time", order.optLong("order_time")).put("image_url", s.url(order.optString("image_url")))
                    .put("title", order.optString("goods_title")).put("current_price", order.optDouble("current_price"))
                    .put("original_price", order.optDouble("original_price")).put("patient_name", a.optString("patient_name"))
                    .put("patient_mobile", a.optString("patient_mobile")).put("patient_id_card", a.optString("patient_id_card"))
                    .put("last_menstrual_date", a.optLong("last_menstrual_date")).put("hospital_id", order.optInt("hospital_id"))
                    .put("hospital_name", s.hospital(order.opt("hospital_id")).optString("hospital_name"))
                    .put("treat_date", a.optLong("treat_date")).put("treat_time_type", a.optInt("treat_time_type"))
                    .put("message", a.optString("message")).put("accompany_status", a.optInt("accompany_status")).put("remark_list", remarks);
        });
        srv.route("/doctor/accompany/appoint/startService.do", true, r -> {
            JSONObject a = appointment(s, r, r.bare("appoint_id", "id"));
            if (a.optInt("accompany_status") != 0) throw fail("该预约不是待服务状态");
            if (Store.day(a.optLong("treat_date")).isAfter(Store.day(r.now))) throw fail("未到预约日期，不能开始服务");
            a.put("accompany_status", 1).put("start_time", r.now).put("update_time", r.now);
            return null;
        });
        srv.route("/doctor/accompany/appoint/finishService.do", true, r -> {
            JSONObject a = appointment(s, r, r.bare("appoint_id", "id"));
            if (a.optInt("accompany_status") != 1) throw fail("该预约不在服务中");
            a.put("accompany_status", 2).put("finish_time", r.now).put("update_time", r.now);
            return null;
        });
        srv.route("/doctor/accompany/appoint/getFinishOrderMessage.do", true, r -> {
            JSONObject order = myOrder(s, r, r.bare("order_id"));
            int rest = rest(s, order);
            long waiting = s.where("appointments", a -> a.optString("order_id").equals(order.optString("order_id")) && a.optInt("accompany_status") == 0).size();
            return "该订单" + (rest > 0 ? "还剩" + rest + "次陪诊未预约，" : "") + (waiting > 0 ? "有" + waiting + "个预约尚未服务，" : "")
                    + "结束订单后将不能再预约和服务，确定结束该订单吗？";
        });
        srv.route("/doctor/accompany/appoint/finishOrder.do", true, r -> {
            JSONObject order = myOrder(s, r, r.bare("order_id"));
            List<JSONObject> appts = s.where("appointments", a -> a.optString("order_id").equals(order.optString("order_id")));
            for (JSONObject a : appts) if (a.optInt("accompany_status") == 1) a.put("accompany_status", 2).put("finish_time", r.now).put("update_time", r.now);
            for (JSONObject a : appts) if (a.optInt("accompany_status") == 0) a.put("accompany_status", 3).put("update_time", r.now);
            order.put("finished", true).put("finish_time", r.now);
            return null;
        });
        srv.route("/doctor/accompany/appoint/createAccompanyRemark.do", true, r -> {
            JSONObject a = appointment(s, r, r.str("appoint_id"));
            String remark = r.str("remark");
            if (remark.isEmpty()) throw fail("请输入服务备注");
            if (remark.length() > 200) throw fail("服务备注不能超过200字");
            if (!a.has("remark_list")) a.put("remark_list", new JSONArray());
            a.getJSONArray("remark_list").put(new JSONObject().put("remark", remark).put("last_remark_time", r.now));
            a.put("update_time", r.now);
            return null;
        });
        srv.route("/wechat/queryScheduleInfo.do", false, r -> {
            JSONObject h = s.find("hospitals", "hospital_id", r.str("hospital_id"));
            if (h == null) throw fail("医院不存在");
            YearMonth month;
            try {
                month = YearMonth.parse(r.str("month"), DateTimeFormatter.ofPattern("yyyyMM"));
            } catch (DateTimeParseException e) {
                throw fail("月份格式错误");
            }
            JSONArray days = new JSONArray();
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                LocalDate date = month.atDay(d);
                boolean am = free(s, h, date, 0, null, r.now), pm = free(s, h, date, 1, null, r.now);
                days.put(new JSONObject().put("month", month.getMonthValue()).put("day", d).put("date", date.toString())
                        .put("status", am && pm ? 2 : am ? 0 : pm ? 1 : 3));
            }
            return days;
        });
        srv.route("/doctor/accompany/appoint/modifyAppointDate.do", true, r -> {
            JSONObject a = appointment(s, r, r.str("appoint_id"));
            if (a.optInt("accompany_status") > 1) throw fail("只有待服务或服务中的预约可以改期");
            int type = timeType(r.str("treat_time_type"));
            LocalDate date = Store.day(r.p.optLong("treat_date"));
            JSONObject h = s.hospital(order(s, a.optString("order_id")).opt("hospital_id"));
            if (!free(s, h, date, type, a, r.now)) throw fail("该时段不可预约，请选择其他时间");
            a.put("treat_date", Store.dayStart(date) + (type == 0 ? 9 : 14) * 3600000L).put("treat_time_type", type).put("update_time", r.now);
            return null;
        });
        srv.route("/doctor/accompany/appoint/appointNext.do", true, r -> appointNext(s, r));

        srv.route("/doctor/specialdisease/order/queryPage.do", true, r -> {
            List<JSONObject> rows = s.where("blood_orders", o -> o.optString("doctor_id").equals(r.doctorId()));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : rows) out.add(orderRow(s, o, r.now));
            out.sort(Store.byLong("_last_time").reversed());
            for (JSONObject o : out) o.remove("_last_time");
            return Store.page(out, r.p, 20);
        });
        srv.route("/doctor/specialdisease/order/detail.do", true, r -> {
            JSONObject row = orderRow(s, bloodOrder(s, r, r.bare("subject_id", "id")), r.now);
            row.remove("_last_time");
            return row.put("last_chat_dataord", row.optString("last_chat_record"));
        });
        srv.route("/doctor/specialdisease/order/queryUserInfo.do", true, r -> {
            JSONObject pt = s.patient(bloodOrder(s, r, r.bare("subject_id", "id")).opt("user_id"));
            long lmp = pt.optLong("last_menstrual_date");
            return new JSONObject().put("name", pt.optString("username")).put("birthday", pt.optLong("birthday"))
                    .put("last_menstrual_date", lmp).put("week", lmp > 0 ? (r.now - lmp) / 86400000L : 0)
                    .put("weight", pt.optDouble("weight", 0)).put("height", pt.optDouble("height", 0)).put("work_info", pt.optInt("work_info"));
        });
        srv.route("/common/getServerTime.do", false, r -> r.now);
        srv.route("/doctor/specialdisease/order/queryUserBloodSugarRecord.do", true, r -> bloodRecords(s, r));
        srv.route("/doctor/specialdisease/order/queryTodayGuide.do", true, r -> guide(s, r));
    }

    // ---- accompany ----

    private static JSONObject order(Store s, String orderId) {
        return s.find("accompany_orders", "order_id", orderId);
    }

    private static JSONObject myOrder(Store s, Req r, String orderId) {
        JSONObject order = order(s, orderId);
        if (order == null || !order.optString("doctor_id").equals(r.doctorId())) throw fail("订单不存在");
        if (order.optBoolean("finished")) throw fail("该订单已结束");
        return order;
    }

    private static JSONObject appointment(Store s, Req r, String id) {
        JSONObject a = s.find("appointments", "id", id);
        JSONObject order = a == null ? null : order(s, a.optString("order_id"));
        if (order == null || !order.optString("doctor_id").equals(r.doctorId())) throw fail("预约不存在");
        return a;
    }

    private static int rest(Store s, JSONObject order) {
        if (order.optBoolean("finished")) return 0;
        int used = s.where("appointments", a -> a.optString("order_id").equals(order.optString("order_id"))).size();
        return Math.max(0, order.optInt("total_count") - used);
    }

    private static int timeType(String value) {
        if (!value.matches("[01]")) throw fail("请选择上午或下午");
        return Integer.parseInt(value);
    }

    /** Whether the hospital serves that half day (weekday schedule, closed dates) and has a place left. */
    private static boolean free(Store s, JSONObject h, LocalDate date, int type, JSONObject except, long now) {
        if (date.isBefore(Store.day(now))) return false;
        JSONArray days = h.optJSONArray(type == 0 ? "morning_days" : "afternoon_days");
        boolean open = false;
        for (int i = 0; days != null && i < days.length(); i++) open |= days.optInt(i) == date.getDayOfWeek().getValue();
        JSONArray closed = h.optJSONArray("closed_dates");
        for (int i = 0; closed != null && i < closed.length(); i++) open &= !date.toString().equals(closed.optString(i));
        if (!open) return false;
        int booked = 0;
        for (JSONObject a : s.t("appointments")) {
            JSONObject order = order(s, a.optString("order_id"));
            if (a == except || order == null || a.optInt("accompany_status") == 3 || !order.optString("hospital_id").equals(h.optString("hospital_id"))) continue;
            if (date.equals(Store.day(a.optLong("treat_date"))) && a.optInt("treat_time_type") == type) booked++;
        }
        return booked < h.optInt("slot_capacity", 1);
    }

    private static LocalDate date(String value, String what) {
        try {
            return LocalDate.parse(value);
        } catch (DateTimeParseException e) {
            throw fail("请选择" + what);
        }
    }

    private static Object appointNext(Store s, Req r) {
        JSONObject order = myOrder(s, r, r.str("order_id"));
        if (rest(s, order) <= 0) throw fail("该订单没有剩余的陪诊次数");
        String name = r.str("patient_name"), idCard = r.str("patient_id_card").toUpperCase(), mobile = r.str("patient_mobile");
        if (name.isEmpty()) throw fail("请输入就诊人姓名");
        if (!AccountApi.validIdNumber(idCard)) throw fail("请输入正确的身份证号");
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        LocalDate lmp = date(r.str("last_menstrual_date"), "末次月经日期");
        LocalDate today = Store.day(r.now);
        if (lmp.isAfter(today) || lmp.isBefore(today.minusDays(310))) throw fail("末次月经日期不正确");
        LocalDate treat = date(r.str("treat_date"), "就诊日期");
        int type = timeType(r.str("treat_time_type"));
        if (r.str("message").length() > 200) throw fail("留言不能超过200字");
        if (!free(s, s.hospital(order.opt("hospital_id")), treat, type, null, r.now)) throw fail("该时段不可预约，请选择其他时间");
        long id = s.nextId();
        s.t("appointments").add(new JSONObject().put("id", id).put("order_id", order.optString("order_id"))
                .put("patient_name", name).put("patient_id_card", idCard).put("patient_mobile", mobile)
                .put("last_menstrual_date", Store.dayStart(lmp)).put("treat_date", Store.dayStart(treat) + (type == 0 ? 9 : 14) * 3600000L)
                .put("treat_time_type", type).put("message", r.str("message")).put("accompany_status", 0)
                .put("remark_list", new JSONArray()).put("create_time", r.now).put("update_time", r.now));
        return new JSONObject().put("id", id);
    }

    // ---- blood sugar ----

    private static JSONObject bloodOrder(Store s, Req r, String id) {
        return ChatApi.subject(s, ChatApi.SPECIAL, id, r.doctorId());
    }

    private static String preview(JSONObject m) {
        switch (m.optInt("message_type")) {
            case 1:
                return "[图片]";
            case 2:
                return "[语音]";
            case 3:
                return "[营养指导]";
            default:
                return m.optString("content");
        }
    }

    private static String timeText(long time, long now) {
        if (time <= 0) return "";
        LocalDate day = Store.day(time), today = Store.day(now);
        if (day.equals(today)) return Store.format(time, "HH:mm");
        if (day.equals(today.minusDays(1))) return "昨天";
        return Store.format(time, day.getYear() == today.getYear() ? "MM-dd" : "yyyy-MM-dd");
    }

    private static JSONObject orderRow(Store s, JSONObject o, long now) {
        JSONObject pt = s.patient(o.opt("user_id"));
        List<JSONObject> msgs = ChatApi.messages(s, ChatApi.SPECIAL, o.optString("id"));
        JSONObject last = msgs.isEmpty() ? null : msgs.get(0);
        int unread = 0;
        for (JSONObject m : msgs) if (m.optInt("user_type") == 0 && !m.optBoolean("read")) unread++;
        boolean expired = o.optLong("end_date") > 0 && o.optLong("end_date") < now;
        long restDays = expired ? 0 : Math.max(0, Store.day(now).until(Store.day(o.optLong("end_date")), java.time.temporal.ChronoUnit.DAYS));
        boolean answered = last != null && last.optInt("user_type") != 0;
        return new JSONObject().put("id", o.optString("id")).put("expired", expired).put("name", pt.optString("username"))
                .put("user_icon", s.url(pt.optString("user_icon"))).put("user_id", o.optString("user_id"))
                .put("last_chat_record", last == null ? "" : preview(last)).put("last_chat_time_text", last == null ? "" : timeText(last.optLong("create_time"), now))
                .put("new_ask", unread).put("new_reply", answered ? 1 : 0).put("reply_status", answered ? 1 : 0)
                .put("order_status", expired ? 2 : o.optInt("order_status")).put("age", Store.age(pt.optLong("birthday"), now))
                .put("mobile_no", pt.optString("user_phone")).put("restDays", restDays)
                .put("pregnant_week", pt.optLong("last_menstrual_date") > 0 ? (now - pt.optLong("last_menstrual_date")) / 86400000L : 0)
                .put("dietitian_id", o.optString("dietitian_id")).put("_last_time", last == null ? o.optLong("start_date") : last.optLong("create_time"));
    }

    private static Object bloodRecords(Store s, Req r) {
        JSONObject order = bloodOrder(s, r, r.str("subject_id"));
        LocalDate start = date(r.str("start_time"), "开始日期"), end = date(r.str("end_time"), "结束日期");
        if (start.isAfter(end) || start.plusDays(92).isBefore(end)) throw fail("查询日期范围错误");
        JSONArray out = new JSONArray();
        for (LocalDate day = end; !day.isBefore(start); day = day.minusDays(1)) {
            JSONObject row = new JSONObject().put("record_time", Store.dayStart(day));
            for (JSONObject rec : s.t("blood_records")) {
                if (!rec.optString("order_id").equals(order.optString("id")) || !day.equals(Store.day(rec.optLong("record_time")))) continue;
                for (int i = 0; i < SLOTS.length; i++) {
                    if (!rec.has(SLOTS[i] + "_value")) continue;
                    double v = rec.getDouble(SLOTS[i] + "_value");
                    row.put(SLOTS[i] + "_value", v).put(SLOTS[i] + "_id", rec.optInt("id") * 10 + i)
                            .put(SLOTS[i] + "_level", v < LOW ? 1 : v > HIGH[i] ? 2 : 0);
                }
                for (String meal : new String[]{"breakfast_food", "lunch_food", "dinner_food"}) {
                    if (rec.has(meal)) row.put(meal, rec.getString(meal));
                }
            }
            out.put(row);
        }
        return new JSONObject().put("records", out).put("total", out.length());
    }

    /** Today's diet guide, worked out from height, weight and pregnancy week (energy split 50/20/30); materials scaled to the energy. */
    private static Object guide(Store s, Req r) {
        JSONObject order = bloodOrder(s, r, r.bare("subject_id", "id", "order_id"));
        JSONObject pt = s.patient(order.opt("user_id"));
        double height = pt.optDouble("height", 0), weight = pt.optDouble("weight", 0);
        if (height <= 0 || weight <= 0) throw fail("患者未填写身高体重，无法生成营养指导");
        long lmp = pt.optLong("last_menstrual_date");
        long days = lmp > 0 ? (r.now - lmp) / 86400000L : 0;
        double bmi = Math.round(weight / Math.pow(height / 100, 2) * 10) / 10.0;
        int perKg = bmi < 18.5 ? 35 : bmi < 24 ? 30 : bmi < 28 ? 25 : 22;
        double total = (height - 105) * perKg + (days >= 196 ? 300 : days >= 91 ? 200 : 0);
        JSONArray recipes = s.platform.optJSONArray("recipes");
        JSONObject recipe = new JSONObject();
        for (int i = 0; recipes != null && i < recipes.length(); i++) {
            JSONObject candidate = recipes.getJSONObject(i);
            if (recipe.isEmpty() || Math.abs(candidate.optDouble("kcal") - total) < Math.abs(recipe.optDouble("kcal") - total)) recipe = candidate;
        }
        JSONArray stats = new JSONArray();
        JSONArray materials = recipe.optJSONArray("materials");
        for (int i = 0; materials != null && i < materials.length(); i++) {
            JSONObject m = materials.getJSONObject(i);
            stats.put(new JSONObject().put("name", m.optString("name"))
                    .put("weight", Math.round(m.optDouble("weight") * total / recipe.optDouble("kcal", total) / 5) * 5));
        }
        return new JSONObject().put("personalInfo", new JSONObject().put("user_icon", s.url(pt.optString("user_icon"))).put("name", pt.optString("username"))
                        .put("week", days).put("height", height).put("weight", weight).put("bmi", bmi))
                .put("recipe", recipe).put("statisticsList", stats)
                .put("carbohydrate_heat_percent", 0.5).put("protein_percent", 0.2).put("fat_percent", 0.3)
                .put("carbohydrate_weight", Math.round(total * 0.5 / 4)).put("protein_heat_weight", Math.round(total * 0.2 / 4))
                .put("fat_weight", Math.round(total * 0.3 / 9)).put("total_heat_quantity", Math.round(total))
                .put("sd_config", s.platform.optJSONObject("meal_times") != null ? s.platform.getJSONObject("meal_times") : new JSONObject());
    }
}
