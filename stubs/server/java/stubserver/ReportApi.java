// Replacement for the clinic's server, for local runs and tests: fetal-monitoring reports (trace, analysis, scoring), interpretation and reply templates.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static stubserver.ReplacementServer.Req;
import static stubserver.ReplacementServer.fail;

final class ReportApi {
    private static final int HZ = 4;
    /** Highest total per score type: 1 ACOG (category), 2 NST, 3 Fischer, 4 Krebs-10, 5 Krebs-12. */
    private static final int[] MAX_SCORE = {0, 3, 10, 10, 10, 12};

    private ReportApi() {
    }

    static void register(ReplacementServer srv) {
        Store s = srv.store;
        srv.route("/doctor/app/fhm/interpret/doctorQueryInterpretDetail.do", true, r -> detail(s, report(s, r, r.bare("report_id", "interpret_id", "id")), r.now));
        srv.route("/doctor/app/fhm/interpret/queryUserInfoDetail.do", true, r -> {
            JSONObject rep = report(s, r, r.bare("report_id", "id"));
            JSONObject pt = s.patient(rep.opt("user_id"));
            int abnormal = 0, doubt = 0;
            for (JSONObject o : s.where("reports", x -> x.optString("user_id").equals(rep.optString("user_id")) && x.optInt("interpret_status") == 1)) {
                if (o.optInt("interpret_result_type") == 2) abnormal++;
                if (o.optInt("interpret_result_type") == 1) doubt++;
            }
            long lmp = pt.optLong("last_menstrual_date");
            return new JSONObject().put("age", Store.age(pt.optLong("birthday"), r.now)).put("count_abnormal", abnormal).put("count_doubt", doubt)
                    .put("expected_date", lmp > 0 ? lmp + 280L * 86400000 : 0).put("pregnant_count", pt.optInt("pregnant_count"))
                    .put("user_address", pt.optString("address"));
        });
        srv.route("/doctor/app/fhm/interpret/queryCurrentHpDoctorList.do", true, r -> {
            JSONArray out = new JSONArray();
            List<JSONObject> doctors = s.where("doctors", d -> d.optString("hospital_id").equals(r.doctor.optString("hospital_id")));
            doctors.sort((a, b) -> Boolean.compare(b == r.doctor, a == r.doctor));
            for (JSONObject d : doctors) {
                out.put(new JSONObject().put("doctor_id", d.optInt("doctor_id")).put("user_name", d.optString("user_name"))
                        .put("user_icon", s.url(d.optString("user_icon"))));
            }
            return out;
        });
        srv.route("/doctor/app/fhm/interpret/doctorReplyInterpret.do", true, r -> reply(s, r));
        srv.route("/doctor/app/fhm/interpret/queryTemplateList.do", true, r -> {
            String type = r.str("interpret_type");
            List<JSONObject> rows = s.where("reply_templates", t -> t.optString("doctor_id").equals(r.doctorId())
                    && (type.isEmpty() || type.equals(t.optString("interpret_type"))));
            rows.sort(Store.byLong("is_default").thenComparing(Store.byLong("update_time").reversed()));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : rows) {
                out.add(new JSONObject().put("template_id", t.optString("template_id")).put("title", t.optString("title"))
                        .put("content", t.optString("content")).put("interpret_type", t.optInt("interpret_type")).put("is_default", t.optInt("is_default", 1)));
            }
            return Store.page(out, r.p, 30);
        });
        srv.route("/doctor/app/fhm/interpret/saveOrUpdateTemplate.do", true, r -> saveTemplate(s, r));
        srv.route("/doctor/app/fhm/interpret/deleteTemplate.do", true, r -> {
            JSONObject t = s.find("reply_templates", "template_id", r.bare("template_id", "id"));
            if (t == null || !t.optString("doctor_id").equals(r.doctorId())) throw fail("模板不存在");
            s.t("reply_templates").remove(t);
            return null;
        });
        String[] items = {"queryAcogItem", "queryNstItem", "queryFischerItem", "queryKrebs10Item", "queryKrebs12Item"};
        for (int i = 0; i < items.length; i++) {
            final int type = i + 1;
            srv.route("/doctor/app/fhm/interpret/" + items[i] + ".do", true, r ->
                    scoreItems(analysis(report(s, r, r.bare("report_id", "interpret_id", "id"))), type));
        }
        srv.route("/doctor/app/fhm/interpret/queryInterpretReportPage.do", true, r -> guardList(s, r));
        srv.route("/doctor/app/fhm/interpret/queryAlreadyDealCount.do", true, r -> {
            int doctor = r.p.optInt("doctor_id", -1);
            return s.where("reports", x -> x.optString("hospital_id").equals(r.doctor.optString("hospital_id"))
                    && x.optInt("interpret_status") == 1 && (doctor == -1 || x.optInt("doctor_id") == doctor)).size();
        });
    }

    private static JSONObject report(Store s, Req r, String id) {
        JSONObject rep = s.find("reports", "id", id);
        if (rep == null || !rep.optString("hospital_id").equals(r.doctor.optString("hospital_id"))) throw fail("报告不存在");
        return rep;
    }

    private static int scoreType(JSONObject rep) {
        return rep.optInt("hp_interpret_score_type", 3);
    }

    private static JSONObject detail(Store s, JSONObject rep, long now) {
        Analysis a = analysis(rep);
        JSONObject pt = s.patient(rep.opt("user_id"));
        int type = scoreType(rep);
        int auto = autoScore(a, type);
        JSONObject data = new JSONObject().put("id", rep.optString("id")).put("report_id", rep.optString("id")).put("interpret_id", rep.optString("id"))
                .put("hospital_id", rep.optString("hospital_id")).put("service_id", rep.optString("service_id"))
                .put("report_code", rep.optString("report_code")).put("apply_time", rep.optLong("apply_time"))
                .put("self_report", rep.optString("self_report")).put("hp_auto_score_type", type).put("hp_auto_score_score", auto)
                .put("hp_auto_score_result", result(type, auto)).put("interpret_status", rep.optInt("interpret_status"))
                .put("effective_status", rep.optInt("effective_status", 1)).put("hp_interpret_score_type", type)
                .put("fetal_monitor_score_input", rep.optInt("fetal_monitor_score_input", 1)).put("duration", a.fhr.length * 1000L / HZ)
                .put("mom_name", pt.optString("username")).put("mom_mobile", pt.optString("user_phone"))
                .put("emergent_contact", pt.optString("emergent_contact")).put("past_medical_history", pt.optString("past_medical_history"))
                .put("childbirth_count", pt.optInt("child_count")).put("fetal_count", rep.optInt("fetal_count", 1))
                .put("gestation_days", gestationDays(pt, rep)).put("high_danger_list", ReplacementServer.strings(rep.optJSONArray("high_danger_list")))
                .put("scoreStatistics", a.statistics());
        if (rep.optInt("interpret_status") == 1) {
            data.put("interpret_result_type", rep.optInt("interpret_result_type")).put("interpret_result_content", rep.optString("interpret_result_content"))
                    .put("score", rep.optInt("score")).put("score_type", type).put("interpret_time", rep.optLong("interpret_time"))
                    .put("interpret_doctor_id", rep.optInt("interpret_doctor_id"));
        } else {
            data.put("interpret_doctor_id", rep.optInt("doctor_id"));
        }
        JSONArray points = new JSONArray();
        for (int i = 0; i < a.fhr.length; i++) {
            points.put(new JSONObject().put("fhr1", a.fhr[i]).put("toco", a.toco[i]).put("fhrsign", a.sign[i]));
        }
        JSONArray manual = new JSONArray();
        for (long t : a.marks) manual.put(new JSONObject().put("timestamp", t));
        return data.put("reportData", new JSONObject().put("monitor_report_list", points).put("monitor_manual_list", manual)
                .put("monitor_reset_list", new JSONArray().put(new JSONObject().put("timestamp", 0).put("value", 10)))
                .put("voice_url", s.url(rep.optString("voice_url"))));
    }

    private static long gestationDays(JSONObject pt, JSONObject rep) {
        long lmp = pt.optLong("last_menstrual_date");
        return lmp > 0 ? (rep.optLong("apply_time") - lmp) / 86400000L : 0;
    }

    private static Object reply(Store s, Req r) {
        JSONObject rep = report(s, r, r.str("interpret_id"));
        if (rep.optInt("interpret_status") == 1) throw fail("该报告已被解读");
        String type = r.str("interpret_result_type");
        if (!type.matches("[0-3]")) throw fail("请选择解读结果");
        String content = r.str("interpret_result_content");
        if (content.length() > 500) throw fail("解读内容不能超过500字");
        int max = MAX_SCORE[scoreType(rep)];
        Integer score = null;
        if (!r.str("score").isEmpty()) {
            if (!r.str("score").matches("\\d{1,3}") || Integer.parseInt(r.str("score")) > max) throw fail("评分应在0-" + max + "之间");
            score = Integer.parseInt(r.str("score"));
        }
        JSONObject interpreter = r.doctor;
        if (!r.str("interpret_doctor_id").isEmpty()) {
            interpreter = s.doctor(r.str("interpret_doctor_id"));
            if (interpreter == null || !interpreter.optString("hospital_id").equals(r.doctor.optString("hospital_id"))) throw fail("解读医生不存在");
        }
        rep.put("interpret_status", 1).put("interpret_result_type", Integer.parseInt(type)).put("interpret_result_content", content)
                .put("interpret_time", r.now).put("interpret_doctor_id", interpreter.optInt("doctor_id")).put("doctor_id", interpreter.optString("doctor_id"));
        if (score != null) rep.put("score", score);
        return null;
    }

    private static Object saveTemplate(Store s, Req r) {
        String title = r.str("title"), content = r.str("content"), id = r.str("template_id");
        String type = r.str("interpret_type"), isDefault = r.str("is_default");
        if (title.isEmpty()) throw fail("请输入模板标题");
        if (content.isEmpty()) throw fail("请输入模板内容");
        if (title.length() > 30 || content.length() > 500) throw fail("标题不能超过30字，内容不能超过500字");
        if (!type.matches("[0-3]")) throw fail("请选择解读结果类型");
        if (!isDefault.matches("[01]")) isDefault = "1";
        JSONObject t;
        if (!id.isEmpty()) {
            t = s.find("reply_templates", "template_id", id);
            if (t == null || !t.optString("doctor_id").equals(r.doctorId())) throw fail("模板不存在");
        } else {
            t = new JSONObject().put("template_id", String.valueOf(s.nextId())).put("doctor_id", r.doctorId());
            s.t("reply_templates").add(t);
        }
        if ("0".equals(isDefault)) {
            for (JSONObject o : s.t("reply_templates")) {
                if (o.optString("doctor_id").equals(r.doctorId()) && type.equals(o.optString("interpret_type"))) o.put("is_default", 1);
            }
        }
        t.put("title", title).put("content", content).put("interpret_type", Integer.parseInt(type))
                .put("is_default", Integer.parseInt(isDefault)).put("update_time", r.now);
        return new JSONObject().put("template_id", t.getString("template_id"));
    }

    /** The report list of the guard screen: filters doctor, status (0/1) and machine result (0/1/2), -1 = all. */
    private static Object guardList(Store s, Req r) {
        int doctor = r.p.optInt("doctor_id", -1), status = r.p.optInt("interpret_status", -1), result = r.p.optInt("hp_auto_score_result", -1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rep : s.where("reports", x -> x.optString("hospital_id").equals(r.doctor.optString("hospital_id")))) {
            Analysis a = analysis(rep);
            int type = scoreType(rep);
            int auto = result(type, autoScore(a, type));
            if (doctor != -1 && rep.optInt("doctor_id") != doctor) continue;
            if (status != -1 && rep.optInt("interpret_status") != status) continue;
            if (result != -1 && auto != result) continue;
            long duration = a.fhr.length * 1000L / HZ;
            JSONObject pt = s.patient(rep.opt("user_id"));
            out.add(new JSONObject().put("report_id", rep.optString("id")).put("mom_name", pt.optString("username"))
                    .put("gestation", gestationDays(pt, rep)).put("duration", duration).put("start_time", rep.optLong("apply_time"))
                    .put("end_time", rep.optLong("apply_time") + duration).put("hp_auto_score_result", auto));
        }
        out.sort(Store.byLong("end_time").reversed());
        return Store.page(out, r.p, 10);
    }

    // ---- trace and analysis ----

    private static Analysis analysis(JSONObject rep) {
        Object cached = rep.opt("_analysis");
        if (cached instanceof Analysis) return (Analysis) cached;
        Analysis a = new Analysis(rep.optJSONObject("trace") != null ? rep.getJSONObject("trace") : new JSONObject(), rep.optString("id").hashCode());
        rep.put("_analysis", a);
        return a;
    }

    /** The machine score: the ACOG category (1-3) or the total of the score items. */
    private static int autoScore(Analysis a, int type) {
        if (type == 1) return a.acogCategory() + 1;
        JSONObject items = (JSONObject) scoreItems(a, type);
        int sum = 0;
        for (String key : items.keySet()) if (key.endsWith("_value")) sum += items.getInt(key);
        return sum;
    }

    /** 0 normal, 1 suspect, 2 abnormal from the total of the score type. */
    private static int result(int type, int total) {
        if (type == 1) return total - 1;
        return total >= (MAX_SCORE[type] == 12 ? 9 : 8) ? 0 : total >= 5 ? 1 : 2;
    }

    private static int grade(double v, double lowBad, double lowOk, double highOk, double highBad) {
        if (v < lowBad || v > highBad) return 0;
        return v >= lowOk && v <= highOk ? 2 : 1;
    }

    private static void item(JSONObject o, String name, String key, int value) {
        o.put(name + "_key", key).put(name + "_value", value);
    }

    /** The score items of one score type worked out from the analysed trace. */
    static Object scoreItems(Analysis a, int type) {
        if (type == 1) {
            boolean[] r0 = a.acogRow0(), r1 = a.acogRow1(), r2 = a.acogRow2();
            JSONArray rows = new JSONArray();
            boolean[][] all = {r0, r1, r2};
            for (int idx = 0; idx < 3; idx++) {
                JSONObject row = new JSONObject().put("idx", idx);
                for (int c = 0; c < all[idx].length; c++) row.put("column" + (c + 1), all[idx][c] ? 1 : 0);
                rows.put(row);
            }
            return rows;
        }
        JSONObject o = new JSONObject();
        item(o, "fetal_heart_rate_base_line", a.baseline + "bpm", grade(a.baseline, 100, 120, 160, 180));
        item(o, "amplitude_variation", a.amplitude + "bpm", grade(a.amplitude, 5, 10, type == 4 || type == 5 ? 25 : 30, 1000));
        if (type == 2) {
            item(o, "fetal_move_count", a.marks.size() + "次", a.marks.isEmpty() ? 0 : a.marks.size() < 3 ? 1 : 2);
            item(o, "fetal_move_range", a.maxRise + "bpm", a.maxRise < 10 ? 0 : a.maxRise < 15 ? 1 : 2);
            item(o, "fetal_move_time", a.maxAccelSeconds + "秒", a.maxAccelSeconds < 10 ? 0 : a.maxAccelSeconds < 15 ? 1 : 2);
            return o;
        }
        boolean krebs = type != 3;
        item(o, "cycle_variation", a.cycles + "次/分", a.cycles < (krebs ? 3 : 2) ? 0 : a.cycles <= 6 ? 1 : 2);
        int accel = a.accels.size();
        item(o, "accelerate", accel + "次", accel == 0 ? 0 : accel <= 4 ? 1 : 2);
        String dec = a.late > 0 ? "晚期减速" : a.severeVariable > 0 ? "重度变异减速" : a.mildVariable > 0 ? "变异减速" : a.early > 0 ? "早期减速" : "无";
        int decScore = krebs ? (a.decels.size() >= 2 || a.late > 0 ? 0 : a.decels.size() == 1 ? 1 : 2)
                : (a.late > 0 || a.severeVariable > 0 ? 0 : a.mildVariable > 0 ? 1 : 2);
        item(o, "slow_down", dec, decScore);
        if (type == 5) item(o, "fetal_move_count", a.marks.size() + "次", a.marks.isEmpty() ? 0 : a.marks.size() <= 4 ? 1 : 2);
        return o;
    }

    /** A trace at 4 Hz built from the seed description, and what the analysis finds in it. */
    static final class Analysis {
        final int[] fhr, toco, sign;
        final List<Long> marks = new ArrayList<>();
        final List<int[]> accels = new ArrayList<>(), decels = new ArrayList<>(), contractions = new ArrayList<>();
        int baseline, amplitude, cycles, shortVariation, maxRise, maxAccelSeconds;
        int early, late, mildVariable, severeVariable, extendDec, extendAccel, cycleAccel;
        int ucNormal, ucStrong, ucWeak;

        Analysis(JSONObject t, long seed) {
            Random rnd = new Random(seed);
            int n = Math.max(1, t.optInt("duration_min", 20)) * 60 * HZ;
            fhr = new int[n];
            toco = new int[n];
            sign = new int[n];
            double base = t.optDouble("baseline", 140), var = t.optDouble("variability", 12), cycle = 60.0 / t.optDouble("cycles", 4);
            double[] f = new double[n], u = new double[n];
            for (int i = 0; i < n; i++) {
                double sec = (double) i / HZ;
                f[i] = base + var / 2 * Math.sin(2 * Math.PI * sec / cycle) + (rnd.nextDouble() - 0.5) * 2;
                u[i] = 12 + (rnd.nextDouble() - 0.5) * 2;
            }
            bump(f, t.optJSONArray("accelerations"), "rise", 1, 25, 40);
            bump(f, t.optJSONArray("decelerations"), "depth", -1, 30, 40);
            bump(u, t.optJSONArray("contractions"), "strength", 1, 50, 90);
            JSONArray moves = t.optJSONArray("movements");
            for (int k = 0; moves != null && k < moves.length(); k++) {
                int at = (int) (moves.optDouble(k) * 60 * HZ);
                if (at >= n) continue;
                marks.add(at * 1000L / HZ);
                for (int i = at; i < Math.min(n, at + 2 * HZ); i++) sign[i] = 1;
            }
            for (int i = 0; i < n; i++) {
                fhr[i] = (int) Math.round(Math.max(50, Math.min(210, f[i])));
                toco[i] = (int) Math.round(Math.max(0, Math.min(100, u[i])));
            }
            analyse();
        }

        /** Adds half-sine episodes {at (minute), <size>, seconds} to a signal. */
        private static void bump(double[] signal, JSONArray episodes, String sizeKey, int sign, double size, double seconds) {
            for (int k = 0; episodes != null && k < episodes.length(); k++) {
                JSONObject e = episodes.optJSONObject(k);
                if (e == null) continue;
                int start = (int) (e.optDouble("at") * 60 * HZ), len = (int) (e.optDouble("seconds", seconds) * HZ);
                for (int i = 0; i < len && start + i < signal.length; i++) {
                    signal[start + i] += sign * e.optDouble(sizeKey, size) * Math.sin(Math.PI * i / len);
                }
            }
        }

        private static List<int[]> runs(int[] x, java.util.function.IntPredicate test, int minLen) {
            List<int[]> out = new ArrayList<>();
            for (int i = 0; i < x.length; ) {
                if (!test.test(x[i])) {
                    i++;
                    continue;
                }
                int j = i;
                while (j < x.length && test.test(x[j])) j++;
                if (j - i >= minLen) out.add(new int[]{i, j});
                i = j;
            }
            return out;
        }

        private void analyse() {
            int[] sorted = fhr.clone();
            java.util.Arrays.sort(sorted);
            int median = sorted[sorted.length / 2];
            double sum = 0;
            int count = 0;
            for (int v : fhr) if (Math.abs(v - median) <= 15) {
                sum += v;
                count++;
            }
            baseline = (int) (Math.round(sum / Math.max(1, count) / 5) * 5);
            // episodes on a 3 s moving average: at least 15 s away from the baseline, peak or nadir at least 15 bpm
            int[] smooth = new int[fhr.length];
            for (int i = 0; i < fhr.length; i++) {
                int from = Math.max(0, i - 6), to = Math.min(fhr.length, i + 6);
                double s = 0;
                for (int k = from; k < to; k++) s += fhr[k];
                smooth[i] = (int) Math.round(s / (to - from));
            }
            for (int[] run : runs(smooth, v -> v >= baseline + 7, 15 * HZ)) if (peak(run, 1) >= 15) accels.add(run);
            for (int[] run : runs(smooth, v -> v <= baseline - 7, 15 * HZ)) if (peak(run, -1) >= 15) decels.add(run);
            int[] tocoSorted = toco.clone();
            java.util.Arrays.sort(tocoSorted);
            int tocoBase = tocoSorted[tocoSorted.length / 2];
            contractions.addAll(runs(toco, v -> v >= tocoBase + 15, 30 * HZ));
            // variability per whole minute, outside accelerations and decelerations
            int minutes = fhr.length / (60 * HZ), ampSum = 0, cycleSum = 0, used = 0;
            for (int m = 0; m < minutes; m++) {
                int from = m * 60 * HZ, to = from + 60 * HZ;
                if (inEpisode(from, to)) continue;
                int min = 999, max = 0, crossings = 0;
                double mean = 0;
                for (int i = from; i < to; i++) {
                    min = Math.min(min, fhr[i]);
                    max = Math.max(max, fhr[i]);
                    mean += fhr[i];
                }
                mean /= 60 * HZ;
                int side = 0;
                for (int i = from; i < to; i++) {
                    int now = fhr[i] > mean + 2 ? 1 : fhr[i] < mean - 2 ? -1 : 0;
                    if (now != 0 && now != side) {
                        if (side != 0) crossings++;
                        side = now;
                    }
                }
                ampSum += max - min;
                cycleSum += crossings / 2;
                used++;
            }
            amplitude = used == 0 ? 0 : Math.round((float) ampSum / used);
            cycles = used == 0 ? 0 : Math.round((float) cycleSum / used);
            double stv = 0;
            int epochs = fhr.length / 15;
            for (int e = 1; e < epochs; e++) stv += Math.abs(avg(e * 15, 15) - avg((e - 1) * 15, 15));
            shortVariation = epochs < 2 ? 0 : (int) Math.round(stv / (epochs - 1) * 100);
            for (int[] acc : accels) {
                maxRise = Math.max(maxRise, peak(acc, 1));
                maxAccelSeconds = Math.max(maxAccelSeconds, (acc[1] - acc[0]) / HZ);
                if (acc[1] - acc[0] >= 120 * HZ) extendAccel++;
                if (contractionNear(acc, 30) != null) cycleAccel++;
            }
            for (int[] dec : decels) {
                int nadir = dec[0], depth = 0;
                for (int i = dec[0]; i < dec[1]; i++) if (baseline - fhr[i] > depth) {
                    depth = baseline - fhr[i];
                    nadir = i;
                }
                if (dec[1] - dec[0] >= 120 * HZ) extendDec++;
                int[] uc = contractionNear(dec, 60);
                if (uc == null) {
                    if (depth >= 40 || dec[1] - dec[0] >= 60 * HZ) severeVariable++;
                    else mildVariable++;
                } else {
                    int ucPeak = uc[0];
                    for (int i = uc[0]; i < uc[1]; i++) if (toco[i] > toco[ucPeak]) ucPeak = i;
                    if ((nadir - ucPeak) / HZ > 15) late++;
                    else early++;
                }
            }
            for (int[] uc : contractions) {
                int peak = 0;
                for (int i = uc[0]; i < uc[1]; i++) peak = Math.max(peak, toco[i] - tocoBase);
                if (peak > 80) ucStrong++;
                else if (peak < 30) ucWeak++;
                else ucNormal++;
            }
        }

        /** Largest distance from the baseline within a run, upwards (1) or downwards (-1). */
        private int peak(int[] run, int direction) {
            int best = 0;
            for (int i = run[0]; i < run[1]; i++) best = Math.max(best, direction * (fhr[i] - baseline));
            return best;
        }

        private double avg(int from, int len) {
            double s = 0;
            for (int i = from; i < from + len; i++) s += fhr[i];
            return s / len;
        }

        private boolean inEpisode(int from, int to) {
            for (List<int[]> list : List.of(accels, decels)) for (int[] e : list) if (e[0] < to && e[1] > from) return true;
            return false;
        }

        private int[] contractionNear(int[] episode, int seconds) {
            for (int[] uc : contractions) if (uc[0] - seconds * HZ < episode[1] && uc[1] + seconds * HZ > episode[0]) return uc;
            return null;
        }

        JSONObject statistics() {
            return new JSONObject().put("amplitude_variation", amplitude).put("cycle_variation", cycles).put("short_variation", shortVariation)
                    .put("early_dec", early).put("late_dec", late).put("mild_variation_dec", mildVariable).put("severe_variation_dec", severeVariable)
                    .put("extend_dec", extendDec).put("dec_count", decels.size()).put("cycle_accelerate", cycleAccel)
                    .put("un_cycle_accelerate", accels.size() - cycleAccel).put("extend_accelerate", extendAccel)
                    .put("accelerate_count", accels.size()).put("uc_count", contractions.size()).put("uc_normal", ucNormal)
                    .put("uc_too_strong", ucStrong).put("uc_too_weak", ucWeak);
        }

        /** ACOG category I criteria: baseline 110-160, moderate variability, no late, no variable, early decelerations, accelerations, no prolonged decelerations. */
        boolean[] acogRow0() {
            return new boolean[]{baseline >= 110 && baseline <= 160, amplitude >= 6 && amplitude <= 25, late == 0,
                    mildVariable + severeVariable == 0, early > 0, !accels.isEmpty(), extendDec == 0};
        }

        /** Category II findings: bradycardia, tachycardia, minimal, absent or marked variability, no accelerations, recurrent variable, prolonged, recurrent late, severe variable. */
        boolean[] acogRow1() {
            return new boolean[]{baseline < 110 && amplitude > 2, baseline > 160, amplitude > 2 && amplitude <= 5, amplitude <= 2 && decels.size() < 2,
                    amplitude > 25, accels.isEmpty(), mildVariable + severeVariable >= 2, extendDec > 0, late >= 2 && amplitude >= 6, severeVariable > 0};
        }

        /** Category III: absent variability with recurrent late decelerations, recurrent variable decelerations or bradycardia. */
        boolean[] acogRow2() {
            return new boolean[]{amplitude <= 2 && late >= 2, amplitude <= 2 && mildVariable + severeVariable >= 2, amplitude <= 2 && baseline < 110};
        }

        /** 0 category I, 1 category II, 2 category III. */
        int acogCategory() {
            for (boolean b : acogRow2()) if (b) return 2;
            boolean[] r0 = acogRow0();
            return r0[0] && r0[1] && r0[2] && r0[3] && r0[6] ? 0 : 1;
        }
    }
}
