/*
 * Suggestion entry built empty, from a type and a word, or from a JSON object whose keyword and
 * optional info object it copies.
 */
package com.alvabex.tv.plugin.search.data;

import org.json.JSONObject;

public class SuggestWord {
    public int type;
    public String text;
    public String keyword;
    public String info;    // keyword的一些属性
    public String source;
    public RecallInfo recallInfo;

    public SuggestWord() {
    }

    /**
     * The string goes into keyword; text stays null.
     */
    public SuggestWord(int type, String text) {
        this.type = type;
        keyword = text;
    }

    /**
     * A null input or a missing info object returns early and leaves the remaining fields null;
     * this constructor never sets type or source.
     */
    public SuggestWord(JSONObject suggestWordJsonObj) {
        if (suggestWordJsonObj == null) {
            return;
        }
        keyword = suggestWordJsonObj.optString("keyword");
        JSONObject infoJsonObj = suggestWordJsonObj.optJSONObject("info");
        if (infoJsonObj == null) {
            return;
        }
        info = infoJsonObj.toString();
        recallInfo = new RecallInfo(infoJsonObj);
    }

    public static class RecallInfo {
        public RecallInfo(JSONObject infoJsonObj) {
            recallType = infoJsonObj.optString("recall_type");
            wordId = infoJsonObj.optString("wordid");
        }

        public String recallType;
        public String wordId;
    }
}
