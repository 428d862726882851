/*
 * Gson model of a reply holding a status code and a message, plus two word lists: plain search
 * texts and suggested words, each suggestion carrying a group id.
 */
package com.alvabex.tv.plugin.search.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryAndGuessBean {

    /**
     * Boxed Long, so it is null when not set; unbox it only after a null check.
     */
    @SerializedName("code")
    private Long code;
    @SerializedName("message")
    private String message;
    @SerializedName("search_text_list")
    private List<String> searchTextList;
    @SerializedName("suggest_word_list")
    private List<GuessWord> guessWordLists;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getSearchTextList() {
        return searchTextList;
    }

    public void setSearchTextList(List<String> searchTextList) {
        this.searchTextList = searchTextList;
    }

    public List<GuessWord> getGuessWordLists() {
        return guessWordLists;
    }

    public void setGuessWordLists(List<GuessWord> guessWordLists) {
        this.guessWordLists = guessWordLists;
    }

    /**
     * One entry of suggest_word_list, pairing the word with a group id kept as a string.
     */
    public static class GuessWord {
        public String word;
        public String group_id;
    }
}
