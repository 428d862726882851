// Stand-in for the feedback server: takes the feedback form that the feedback page posts and answers with the id it is filed under.
package com.alvabex.localserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers POST /feedback/2/post_message/, a multipart form (appkey, content, device, network_type, ...), in the shape
 * FeedbackModel reads: message "success" once the form has a content part, with the id derived from the device and
 * the content; "error" otherwise.
 */
final class FeedbackContent {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private FeedbackContent() {
    }

    static String postMessage(Map<String, String> query, String body) {
        Map<String, String> form = parts(body);
        String content = form.get("content");
        JsonObject resp = new JsonObject();
        if (content == null || content.isEmpty()) {
            resp.addProperty("message", "error");
            return resp.toString();
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", (HistoryContent.device(query) + "/" + content).hashCode() & 0x7fffffffL);
        data.addProperty("content", content);
        data.addProperty("device", form.getOrDefault("device", ""));
        resp.addProperty("message", "success");
        resp.add("data", data);
        return resp.toString();
    }

    /** The parts of a multipart/form-data body by name; the body's first line is the boundary that parts it. */
    private static Map<String, String> parts(String body) {
        Map<String, String> parts = new LinkedHashMap<>();
        int eol = body.indexOf("\r\n");
        if (eol <= 0) {
            return parts;
        }
        for (String part : body.split(Pattern.quote(body.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (head < 0 || !name.find() || name.start() > head) {
                continue;
            }
            String value = part.substring(head + 4);
            parts.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return parts;
    }
}
