// Backend stand-in (not the real server): the poll (InterviewActivity): a poll by id (GET poll/<id>, an Interview:
// id, name, description, questions of kinds single_choice, multi_choice, rate_input, text_input and container with
// subquestion children) and the answers sent (POST poll/ with poll_id and data, a JSON list of UserAnswer
// {question_id, user_answers, answer_type}). Starting content: stubs/backend/data/poll.json.
// A sending is taken whole or not at all: every answer must name a question of that poll with its kind, and
// choices must be options of that question (one at most for single_choice); a rating is a star count from 0 to the
// number of options, and k stars count for the k-th option. The answers are kept, the choices counted per option
// and the texts collected. The app does not read the reply: {"status":"successful"}, else status "error".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ScreensApi {
    /** The polls by id, as the app's Interview reads them. */
    public static final Map<Integer, JsonObject> POLLS = new LinkedHashMap<>();
    /** Every sending taken: poll_id, user_id, time (s), data (the answers as sent). */
    public static final List<JsonObject> SENT = new CopyOnWriteArrayList<>();
    /** Choices counted: poll id -> question id -> option id -> how many chose it. */
    private static final Map<Integer, Map<Integer, Map<Integer, Integer>>> COUNTS = new ConcurrentHashMap<>();
    /** Texts written: poll id -> question id -> the texts in the order received. */
    private static final Map<Integer, Map<Integer, List<String>>> TEXTS = new ConcurrentHashMap<>();

    static {
        for (JsonElement e : Backend.data("poll").getAsJsonObject().getAsJsonArray("polls")) {
            JsonObject poll = e.getAsJsonObject();
            POLLS.put(poll.get("id").getAsInt(), poll);
        }
    }

    private ScreensApi() {
    }

    /** How many chose an option of a question of a poll. */
    public static int count(int pollId, int questionId, int optionId) {
        return COUNTS.getOrDefault(pollId, Collections.emptyMap())
                .getOrDefault(questionId, Collections.emptyMap()).getOrDefault(optionId, 0);
    }

    /** The texts written to a text question of a poll. */
    public static List<String> texts(int pollId, int questionId) {
        return new ArrayList<>(TEXTS.getOrDefault(pollId, Collections.emptyMap())
                .getOrDefault(questionId, Collections.emptyList()));
    }

    /** The questions of a poll by id, children included. */
    private static void questions(JsonArray list, Map<Integer, JsonObject> out) {
        if (list == null) return;
        for (JsonElement e : list) {
            JsonObject q = e.getAsJsonObject();
            out.put(q.get("id").getAsInt(), q);
            if (q.has("children") && q.get("children").isJsonArray()) questions(q.getAsJsonArray("children"), out);
        }
    }

    private static List<Integer> options(JsonObject question) {
        List<Integer> ids = new ArrayList<>();
        if (question.has("answers") && question.get("answers").isJsonArray()) {
            for (JsonElement a : question.getAsJsonArray("answers")) ids.add(a.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    /** Takes a sending: checks every answer first, then keeps and counts them all; an error message or null. */
    static synchronized String take(int pollId, String userId, JsonElement data) {
        JsonObject poll = POLLS.get(pollId);
        if (poll == null) return "опрос не найден";
        if (data == null || !data.isJsonArray()) return "нет ответов";
        Map<Integer, JsonObject> questions = new LinkedHashMap<>();
        questions(poll.getAsJsonArray("questions"), questions);
        // question id -> option ids chosen, or texts
        Map<Integer, List<Integer>> chosen = new LinkedHashMap<>();
        Map<Integer, List<String>> written = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray()) {
            if (!e.isJsonObject()) return "неверный ответ";
            JsonObject a = e.getAsJsonObject();
            JsonObject q = a.has("question_id") ? questions.get(a.get("question_id").getAsInt()) : null;
            if (q == null) return "нет такого вопроса";
            String type = q.get("type_answer").getAsString();
            if (!a.has("answer_type") || !type.equals(a.get("answer_type").getAsString()) || "container".equals(type)) {
                return "неверный вид ответа на вопрос " + q.get("id").getAsInt();
            }
            List<String> values = new ArrayList<>();
            if (a.has("user_answers") && a.get("user_answers").isJsonArray()) {
                for (JsonElement v : a.getAsJsonArray("user_answers")) values.add(v.getAsString());
            }
            int qid = q.get("id").getAsInt();
            List<Integer> offered = options(q);
            if ("text_input".equals(type)) {
                List<String> texts = new ArrayList<>();
                for (String v : values) if (!v.trim().isEmpty()) texts.add(v);
                written.put(qid, texts);
                continue;
            }
            List<Integer> ids = new ArrayList<>();
            try {
                if ("rate_input".equals(type)) {
                    if (values.size() > 1) return "неверная оценка";
                    int stars = values.isEmpty() ? 0 : Integer.parseInt(values.get(0).trim());
                    if (stars < 0 || stars > offered.size()) return "неверная оценка";
                    if (stars > 0) ids.add(offered.get(stars - 1));
                } else {
                    if ("single_choice".equals(type) && values.size() > 1) return "выбрано больше одного";
                    for (String v : values) {
                        int id = Integer.parseInt(v.trim());
                        if (!offered.contains(id)) return "нет такого варианта";
                        if (!ids.contains(id)) ids.add(id);
                    }
                }
            } catch (NumberFormatException ex) {
                return "неверный вариант";
            }
            chosen.put(qid, ids);
        }
        for (Map.Entry<Integer, List<Integer>> c : chosen.entrySet()) {
            Map<Integer, Integer> counts = COUNTS.computeIfAbsent(pollId, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(c.getKey(), k -> new ConcurrentHashMap<>());
            for (int id : c.getValue()) counts.merge(id, 1, Integer::sum);
        }
        for (Map.Entry<Integer, List<String>> w : written.entrySet()) {
            TEXTS.computeIfAbsent(pollId, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(w.getKey(), k -> new CopyOnWriteArrayList<>()).addAll(w.getValue());
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("poll_id", pollId);
        sent.addProperty("user_id", userId);
        sent.addProperty("time", System.currentTimeMillis() / 1000L);
        sent.add("data", data.deepCopy());
        SENT.add(sent);
        return null;
    }

    public static void register(Backend backend) {
        backend.route("/api/v34/poll/", r -> {
            String id = r.tail("/api/v34/poll/").replace("/", "");
            if (id.isEmpty()) {
                if (!"POST".equals(r.method)) return null;
                JsonElement data;
                try {
                    data = r.json("data");
                } catch (RuntimeException e) {
                    return Reply.json(status("error", "неверные данные"));
                }
                String error = take(r.intParam("poll_id", 0), r.param("user_id", "unknown"), data);
                return Reply.json(error == null ? status("successful", null) : status("error", error));
            }
            try {
                JsonObject poll = POLLS.get(Integer.parseInt(id));
                return poll == null ? null : Reply.json(poll);
            } catch (NumberFormatException e) {
                return null;
            }
        });
    }
}
