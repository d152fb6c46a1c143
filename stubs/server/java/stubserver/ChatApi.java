// Replacement for the clinic's server, for local runs and tests: online inquiry, inquiry settings and the three chats (inquiry, accompany, special disease) with their templates.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static stubserver.ReplacementServer.Req;
import static stubserver.ReplacementServer.fail;

/**
 * Registers routes on the given server whose handlers read and update rows in the shared Store
 * (inquiries, doctor settings, messages, chat templates) for the requesting doctor, and throw fail
 * on bad input. The three chats share one message table keyed by chat name and subject id. Before
 * history, send or read touches a chat, subject checks that the doctor owns its inquiry, accompany
 * appointment (through the order) or blood order. Sending checks and builds a message with
 * newMessage, stores it, updates the subject and publishes it on a topic built from chat and
 * subject. patientMessage does the same for a patient and also pushes a notice to the doctor.
 */
final class ChatApi {
    static final String INQUIRY = "inquiry", ACCOMPANY = "accompany", SPECIAL = "special";

    private ChatApi() {
    }

    static void register(ReplacementServer srv) {
        Store s = srv.store;
        srv.route("/doctor/inquiry/queryInquiry.do", true, r -> {
            String status = r.str("question_status");
            List<JSONObject> rows = s.where("inquiries", i -> i.optString("doctor_id").equals(r.doctorId()) && matchesStatus(i.optInt("deal_status"), status));
            rows.sort(Store.byLong("update_time").reversed());
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject i : rows) {
                JSONObject pt = s.patient(i.opt("user_id"));
                out.add(new JSONObject().put("id", i.optString("id")).put("user_id", i.optInt("user_id"))
                        .put("username", pt.optString("username")).put("user_icon", s.url(pt.optString("user_icon")))
                        .put("content", i.optString("content")).put("inquiry_type", i.optInt("inquiry_type"))
                        .put("deal_status", i.optInt("deal_status")).put("update_time", i.optLong("update_time"))
                        .put("user_last_ask_time", i.optLong("user_last_ask_time", i.optLong("create_time"))));
            }
            return Store.page(out, r.p, 10);
        });
        srv.route("/doctor/inquiry/queryInquiryFull.do", true, r -> {
            JSONObject i = inquiry(s, r, r.bare("inquiry_id", "id"));
            JSONObject pt = s.patient(i.opt("user_id"));
            JSONArray images = new JSONArray();
            JSONArray stored = i.optJSONArray("images");
            for (int k = 0; stored != null && k < stored.length(); k++) {
                String url = s.url(stored.optString(k));
                images.put(new JSONObject().put("image_url", url).put("thumb_url", url));
            }
            return new JSONObject().put("id", i.optString("id")).put("inquiry_type", i.optInt("inquiry_type"))
                    .put("username", pt.optString("username")).put("user_id", i.optInt("user_id"))
                    .put("show_finish_btn", i.optInt("deal_status") != 3).put("user_icon", s.url(pt.optString("user_icon")))
                    .put("content", i.optString("content")).put("create_time", i.optLong("create_time")).put("imageList", images)
                    .put("doctor_icon", s.url(r.doctor.optString("user_icon")))
                    .put("user_inquiry_info", new JSONObject().put("age", Store.age(pt.optLong("birthday"), r.now))
                            .put("pregnancy_week", Store.pregnancyWeek(pt.optLong("last_menstrual_date"), r.now)));
        });
        srv.route("/doctor/inquiry/user/info/query.do", true, r -> {
            String userId = r.bare("user_id");
            if (s.where("inquiries", i -> i.optString("doctor_id").equals(r.doctorId()) && i.optString("user_id").equals(userId)).isEmpty()) {
                throw fail("无权查看该患者信息");
            }
            JSONObject pt = s.patient(userId);
            long lmp = pt.optLong("last_menstrual_date");
            return new JSONObject().put("age", Store.age(pt.optLong("birthday"), r.now)).put("user_phone", pt.optString("user_phone"))
                    .put("pregnancy_check_hp", pt.optString("pregnancy_check_hp")).put("last_menstrual_date", lmp)
                    .put("child_count", pt.optInt("child_count")).put("expected_birth_date", lmp > 0 ? lmp + 280L * 86400000 : 0)
                    .put("pregnancy_week", Store.pregnancyWeek(lmp, r.now)).put("has_yqbfz", pt.optString("has_yqbfz", "无"))
                    .put("mthbz_complete", pt.optString("mthbz_complete"));
        });
        srv.route("/doctor/inquiryChat/doctorCallUser.do", true, r -> {
            JSONObject i = inquiry(s, r, r.bare("inquiry_id", "id"));
            if (i.optInt("inquiry_type") != 1) throw fail("该问诊不是电话问诊");
            if (i.optInt("deal_status") == 3) throw fail("问诊已结束");
            JSONObject pt = s.patient(i.opt("user_id"));
            if (Store.empty(pt.optString("user_phone"))) throw fail("患者未留电话");
            i.increment("call_count").put("last_call_time", r.now);
            ReplacementServer.log("CALL doctor " + r.doctor.optString("user_phone") + " <-> patient " + pt.optString("user_phone"));
            return null;
        });
        srv.route("/doctor/inquiry/markInquiryDone.do", true, r -> {
            JSONObject i = inquiry(s, r, r.bare("inquiry_id", "id"));
            if (i.optInt("deal_status") == 3) throw fail("该问诊已结束");
            i.put("deal_status", 3).put("update_time", r.now);
            return null;
        });
        srv.route("/doctor/my/findInquiryDoctorInfo.do", true, r -> {
            JSONObject d = r.doctor;
            JSONArray pkgs = new JSONArray();
            JSONArray stored = d.optJSONArray("month_pkgs");
            for (int i = 0; stored != null && i < stored.length(); i++) {
                JSONObject k = stored.getJSONObject(i);
                pkgs.put(new JSONObject().put("id", k.optInt("id")).put("title", k.optString("title"))
                        .put("original_price", k.optDouble("original_price")).put("current_price", k.optDouble("current_price")));
            }
            return new JSONObject().put("online_switch", d.optInt("online_switch")).put("every_day_max_inquiry_count", d.optInt("every_day_max_inquiry_count"))
                    .put("inquiry_start_time", d.optString("inquiry_start_time", "08:00")).put("inquiry_end_time", d.optString("inquiry_end_time", "18:00"))
                    .put("text_inquiry_switch", d.optInt("text_inquiry_switch")).put("text_inquiry_price", d.optDouble("text_inquiry_price", 0))
                    .put("month_service_switch", d.optInt("month_service_switch")).put("inquiryMonthPkg", pkgs);
        });
        srv.route("/doctor/my/switchOnlineStatus.do", true, r -> {
            r.doctor.put("online_switch", r.doctor.optInt("online_switch") == 0 ? 1 : 0);
            return null;
        });
        srv.route("/doctor/my/updateDoctorMaxInquiryCount.do", true, r -> {
            int count;
            try {
                count = (int) Double.parseDouble(r.bare("every_day_max_inquiry_count", "count"));
            } catch (NumberFormatException e) {
                throw fail("请输入每日接诊上限");
            }
            if (count < 0 || count > 1000) throw fail("每日接诊上限应在0-1000之间");
            r.doctor.put("every_day_max_inquiry_count", count);
            return null;
        });
        srv.route("/doctor/my/updateDoctorInquiryServiceTime.do", true, r -> {
            String start = r.str("start_time"), end = r.str("end_time");
            if (!start.matches("([01]\\d|2[0-3]):[0-5]\\d") || !end.matches("([01]\\d|2[0-3]):[0-5]\\d")) throw fail("时间格式错误");
            if (end.compareTo(start) <= 0) throw fail("结束时间必须晚于开始时间");
            r.doctor.put("inquiry_start_time", start).put("inquiry_end_time", end);
            return null;
        });
        srv.route("/doctor/my/updateDoctorTextInquiryPrice.do", true, r -> {
            String sw = r.str("text_inquiry_switch");
            if (!sw.matches("[01]")) throw fail("参数错误");
            if ("0".equals(sw)) {
                double price;
                try {
                    price = Double.parseDouble(r.str("text_inquiry_price"));
                } catch (NumberFormatException e) {
                    throw fail("请输入图文问诊价格");
                }
                if (price <= 0 || price > 10000 || Math.abs(price * 100 - Math.round(price * 100)) > 1e-6) throw fail("价格应在0.01-10000元之间");
                r.doctor.put("text_inquiry_price", price);
            }
            r.doctor.put("text_inquiry_switch", Integer.parseInt(sw));
            return null;
        });
        srv.route("/doctor/my/updateDoctorMonthInquiryInfo.do", true, r -> {
            int sw = r.p.optInt("month_service_switch", -1);
            if (sw != 0 && sw != 1) throw fail("参数错误");
            if (sw == 0) {
                JSONArray info = r.p.optJSONArray("pkg_info");
                JSONArray pkgs = r.doctor.optJSONArray("month_pkgs");
                if (info == null || info.length() == 0) throw fail("请设置套餐价格");
                List<Object[]> changes = new ArrayList<>();
                for (int i = 0; i < info.length(); i++) {
                    JSONObject item = info.optJSONObject(i);
                    JSONObject pkg = null;
                    for (int k = 0; item != null && pkgs != null && k < pkgs.length(); k++) {
                        if (pkgs.getJSONObject(k).optInt("id") == item.optInt("pkg_id", -1)) pkg = pkgs.getJSONObject(k);
                    }
                    if (pkg == null) throw fail("套餐不存在");
                    double price = item.optDouble("price", -1);
                    if (!(price > 0) || price > pkg.optDouble("original_price", Double.MAX_VALUE)) throw fail(pkg.optString("title") + "价格不能高于原价");
                    changes.add(new Object[]{pkg, Math.round(price * 100) / 100.0});
                }
                for (Object[] c : changes) ((JSONObject) c[0]).put("current_price", c[1]);
            }
            r.doctor.put("month_service_switch", sw);
            return null;
        });

        // the three chats
        srv.route("/doctor/inquiryChat/queryChatRecord.do", true, r -> history(s, r, INQUIRY, r.str("inquiry_id")));
        srv.route("/doctor/accompany/chat/queryChatRecord.do", true, r -> history(s, r, ACCOMPANY, r.str("subject_id")));
        srv.route("/doctor/specialdisease/chat/queryPage.do", true, r -> history(s, r, SPECIAL, r.str("subject_id")));
        srv.route("/doctor/inquiryChat/sendMessage.do", true, r -> send(srv, r, INQUIRY, r.str("inquiry_id")));
        srv.route("/doctor/accompany/chat/sendMessage.do", true, r -> send(srv, r, ACCOMPANY, r.str("subject_id")));
        srv.route("/doctor/specialdisease/chat/create.do", true, r -> send(srv, r, SPECIAL, r.str("subject_id")));
        srv.route("/doctor/inquiryChat/readMessage.do", true, r -> read(s, r, INQUIRY, r.str("inquiry_id")));
        srv.route("/doctor/accompany/chat/readMessage.do", true, r -> read(s, r, ACCOMPANY, r.str("subject_id")));
        srv.route("/doctor/specialdisease/chat/readMessage.do", true, r -> read(s, r, SPECIAL, r.str("subject_id")));
        srv.route("/doctor/inquiryTemplate/list.do", true, r -> templates(s, r, INQUIRY));
        srv.route("/doctor/specialdisease/chat/template/queryPage.do", true, r -> templates(s, r, SPECIAL));
        srv.route("/doctor/inquiryTemplate/saveOrUpdateTemplate.do", true, r -> saveTemplate(s, r, INQUIRY));
        srv.route("/doctor/specialdisease/chat/template/create.do", true, r -> saveTemplate(s, r, SPECIAL));
    }

    /** question_status (tab) against deal_status: 0 waiting, 1 answered (1 or 3 finished), 2 follow-up. */
    private static boolean matchesStatus(int dealStatus, String questionStatus) {
        switch (questionStatus) {
            case "":
                return true;
            case "1":
                return dealStatus == 1 || dealStatus == 3;
            default:
                return questionStatus.equals(String.valueOf(dealStatus));
        }
    }

    private static JSONObject inquiry(Store s, Req r, String id) {
        JSONObject i = s.find("inquiries", "id", id);
        if (i == null || !i.optString("doctor_id").equals(r.doctorId())) throw fail("问诊不存在");
        return i;
    }

    /** The chat's subject (inquiry, accompany appointment or blood-sugar order) if the doctor may use it. */
    static JSONObject subject(Store s, String chat, String id, String doctorId) {
        JSONObject subject;
        String owner;
        if (INQUIRY.equals(chat)) {
            subject = s.find("inquiries", "id", id);
            owner = subject == null ? null : subject.optString("doctor_id");
        } else if (ACCOMPANY.equals(chat)) {
            subject = s.find("appointments", "id", id);
            JSONObject order = subject == null ? null : s.find("accompany_orders", "order_id", subject.optString("order_id"));
            owner = order == null ? null : order.optString("doctor_id");
        } else {
            subject = s.find("blood_orders", "id", id);
            owner = subject == null ? null : subject.optString("doctor_id");
        }
        if (subject == null || doctorId != null && !doctorId.equals(owner)) throw fail("会话不存在");
        return subject;
    }

    /** The patient of a chat subject (accompany: the account that ordered). */
    static String patientOf(Store s, String chat, JSONObject subject) {
        if (ACCOMPANY.equals(chat)) {
            JSONObject order = s.find("accompany_orders", "order_id", subject.optString("order_id"));
            return order == null ? "" : order.optString("user_id");
        }
        return subject.optString("user_id");
    }

    static List<JSONObject> messages(Store s, String chat, String subjectId) {
        List<JSONObject> out = s.where("messages", m -> chat.equals(m.optString("chat")) && subjectId.equals(m.optString("subject_id")));
        out.sort(Store.byLong("create_time").thenComparing(Store.byLong("id")).reversed());
        return out;
    }

    private static Object history(Store s, Req r, String chat, String subjectId) {
        if (SPECIAL.equals(chat) && !"0".equals(r.str("subject_type"))) throw fail("会话类型错误");
        JSONObject subject = subject(s, chat, subjectId, r.doctorId());
        String patientIcon = s.url(s.patient(patientOf(s, chat, subject)).optString("user_icon"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : messages(s, chat, subjectId)) {
            boolean fromPatient = m.optInt("user_type") == 0;
            JSONObject sender = fromPatient ? null : s.doctor(m.opt("sender_id"));
            out.add(new JSONObject().put("id", m.getLong("id")).put("user_type", m.optInt("user_type"))
                    .put("message_type", m.optInt("message_type")).put("content", s.url(m.optString("content")))
                    .put("thumb_url", s.url(m.optString("thumb_url"))).put("audio_mp3_url", s.url(m.optString("audio_mp3_url")))
                    .put("audio_time", m.optLong("audio_time")).put("create_time", m.optLong("create_time"))
                    .put("user_icon", fromPatient ? patientIcon : s.url(sender == null ? "" : sender.optString("user_icon"))));
        }
        return Store.page(out, r.p, 15);
    }

    private static Object read(Store s, Req r, String chat, String subjectId) {
        JSONArray ids = r.param instanceof JSONArray ? (JSONArray) r.param : r.p.optJSONArray("message_id_list");
        if (ids == null) throw fail("参数错误");
        if (!subjectId.isEmpty()) subject(s, chat, subjectId, r.doctorId());
        int marked = 0;
        for (int i = 0; i < ids.length(); i++) {
            JSONObject m = s.find("messages", "id", ids.optLong(i));
            if (m == null || !chat.equals(m.optString("chat")) || m.optInt("user_type") != 0) continue;
            if (!subjectId.isEmpty() && !subjectId.equals(m.optString("subject_id"))) continue;
            if (subjectId.isEmpty()) subject(s, chat, m.optString("subject_id"), r.doctorId());
            if (!m.optBoolean("read")) marked++;
            m.put("read", true);
        }
        return marked;
    }

    private static Object send(ReplacementServer srv, Req r, String chat, String subjectId) {
        Store s = srv.store;
        if (SPECIAL.equals(chat) && !"0".equals(r.str("subject_type"))) throw fail("会话类型错误");
        JSONObject subject = subject(s, chat, subjectId, r.doctorId());
        checkOpen(s, chat, subject, r.now);
        JSONObject m = newMessage(srv, chat, subjectId, r.p, SPECIAL.equals(chat) ? 3 : 2);
        m.put("user_type", 1).put("sender_id", r.doctorId()).put("read", false);
        if (INQUIRY.equals(chat) && subject.optInt("deal_status") != 1) subject.put("deal_status", 1);
        subject.put("update_time", r.now);
        s.t("messages").add(m);
        srv.publish(topic(chat, subject), payload(s, m, r.doctorId(), r.doctor.optString("user_icon")));
        return new JSONObject().put("message_id", m.getLong("id")).put("data", new JSONObject().put("id", m.getLong("id")));
    }

    private static void checkOpen(Store s, String chat, JSONObject subject, long now) {
        if (INQUIRY.equals(chat) && subject.optInt("deal_status") == 3) throw fail("该问诊已结束");
        if (SPECIAL.equals(chat) && (subject.optLong("end_date") > 0 && subject.optLong("end_date") < now)) throw fail("该服务已到期");
        if (ACCOMPANY.equals(chat)) {
            JSONObject order = s.find("accompany_orders", "order_id", subject.optString("order_id"));
            if (order != null && order.optBoolean("finished")) throw fail("该陪诊订单已结束");
        }
    }

    /** Checks and builds a message from {message_type, content, audio_time, audio_mp3_url, thumb_url}. */
    private static JSONObject newMessage(ReplacementServer srv, String chat, String subjectId, JSONObject p, int maxType) {
        Store s = srv.store;
        String content = p.optString("content").trim();
        int type = p.optInt("message_type", -1);
        if (type < 0 || type > maxType) throw fail("消息类型错误");
        if (content.isEmpty()) throw fail("消息内容不能为空");
        if (type == 0 && content.length() > 1000) throw fail("消息内容不能超过1000字");
        JSONObject m = new JSONObject().put("id", s.nextId()).put("chat", chat).put("subject_id", subjectId)
                .put("message_type", type).put("content", content).put("create_time", System.currentTimeMillis());
        if (type == 1 || type == 2) {
            Path file = s.fileOf(content);
            if (file == null) throw fail("文件不存在，请重新上传");
            if (type == 1) m.put("thumb_url", p.optString("thumb_url").isEmpty() ? thumbnail(srv, file) : p.optString("thumb_url"));
            if (type == 2) {
                long duration = p.optLong("audio_time", 0);
                if (duration <= 0) throw fail("语音时长错误");
                m.put("audio_time", duration).put("audio_mp3_url", p.optString("audio_mp3_url", content));
            }
        }
        return m;
    }

    private static String thumbnail(ReplacementServer srv, Path file) {
        BufferedImage image;
        try {
            image = AccountApi.readImage(Files.readAllBytes(file));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) throw fail("图片格式不支持");
        double scale = Math.min(1.0, 240.0 / Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) (image.getWidth() * scale)), h = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        return srv.storeFile("thumb.png", ReplacementServer.png(thumb));
    }

    static String topic(String chat, JSONObject subject) {
        if (INQUIRY.equals(chat)) return "/inquiry/" + subject.optString("id");
        if (ACCOMPANY.equals(chat)) return "/accompanyAppoint_prod/" + subject.optString("id");
        String dietitian = subject.optString("dietitian_id");
        return "/yunyutong_special_disease_prod/0/" + subject.optString("id") + (Store.empty(dietitian) ? "" : "/" + dietitian);
    }

    private static JSONObject payload(Store s, JSONObject m, String senderId, String icon) {
        return new JSONObject().put("id", m.getLong("id")).put("subject_id", m.optString("subject_id"))
                .put("create_user_id", senderId).put("current_message_user_id", senderId)
                .put("user_id", senderId.matches("\\d{1,9}") ? Integer.parseInt(senderId) : 0).put("user_type", m.optInt("user_type"))
                .put("message_type", m.optInt("message_type")).put("content", s.url(m.optString("content")))
                .put("thumb_url", s.url(m.optString("thumb_url"))).put("audio_time", m.optLong("audio_time"))
                .put("audio_mp3_url", s.url(m.optString("audio_mp3_url"))).put("user_icon", s.url(icon)).put("create_time", m.optLong("create_time"));
    }

    /** Test path: a patient sends {chat, subject_id, message_type, content[, audio_time, thumb_url]}; stored, published, pushed. */
    static Object patientMessage(ReplacementServer srv, JSONObject p) {
        Store s = srv.store;
        String chat = p.optString("chat"), subjectId = p.optString("subject_id");
        if (!List.of(INQUIRY, ACCOMPANY, SPECIAL).contains(chat)) throw fail("chat must be inquiry, accompany or special");
        JSONObject subject = subject(s, chat, subjectId, null);
        long now = System.currentTimeMillis();
        checkOpen(s, chat, subject, now);
        String patientId = patientOf(s, chat, subject);
        JSONObject m = newMessage(srv, chat, subjectId, p, 2).put("user_type", 0).put("sender_id", patientId).put("read", false);
        if (INQUIRY.equals(chat)) {
            if (subject.optInt("deal_status") == 1) subject.put("deal_status", 2);
            subject.put("user_last_ask_time", now);
        }
        subject.put("update_time", now);
        s.t("messages").add(m);
        srv.publish(topic(chat, subject), payload(s, m, patientId, s.patient(patientId).optString("user_icon")));
        String doctorId = INQUIRY.equals(chat) || SPECIAL.equals(chat) ? subject.optString("doctor_id")
                : s.find("accompany_orders", "order_id", subject.optString("order_id")).optString("doctor_id");
        JSONObject doctor = s.doctor(doctorId);
        if (doctor != null) {
            int action = INQUIRY.equals(chat) ? 21 : ACCOMPANY.equals(chat) ? 24 : 16;
            srv.push(doctor, action, ACCOMPANY.equals(chat) ? (Object) subject.optInt("id") : subjectId, "您有一条新消息");
        }
        return new JSONObject(m.toString()).put("topic", topic(chat, subject));
    }

    private static Object templates(Store s, Req r, String store) {
        String title = r.str("title");
        if (SPECIAL.equals(store) && !"0".equals(r.str("subject_type"))) throw fail("会话类型错误");
        List<JSONObject> rows = s.where("chat_templates", t -> store.equals(t.optString("store")) && t.optString("doctor_id").equals(r.doctorId())
                && (title.isEmpty() || t.optString("title").contains(title)));
        rows.sort(Store.byLong("update_time").reversed());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : rows) out.add(new JSONObject().put("id", t.optInt("id")).put("title", t.optString("title")).put("content", t.optString("content")));
        return Store.page(out, r.p, 15);
    }

    private static Object saveTemplate(Store s, Req r, String store) {
        String title = r.str("title"), content = r.str("content"), id = r.str("id");
        if (title.isEmpty()) throw fail("请输入模板标题");
        if (content.isEmpty()) throw fail("请输入模板内容");
        if (title.length() > 30) throw fail("模板标题不能超过30字");
        if (content.length() > 500) throw fail("模板内容不能超过500字");
        JSONObject t;
        if (!id.isEmpty() && !"0".equals(id)) {
            t = s.find("chat_templates", "id", id);
            if (t == null || !store.equals(t.optString("store")) || !t.optString("doctor_id").equals(r.doctorId())) throw fail("模板不存在");
        } else {
            t = new JSONObject().put("id", s.nextId()).put("store", store).put("doctor_id", r.doctorId());
            s.t("chat_templates").add(t);
        }
        t.put("title", title).put("content", content).put("update_time", r.now);
        return new JSONObject().put("id", t.optInt("id"));
    }
}
