/*
 * Persists recent search words, their timestamps and guess words in shared preferences under the
 * "search_history" group. addHistory moves a word to the front of the stored list and trims the
 * list to the configured limit. It then passes the new timestamp and the trimmed words to
 * updateHistoryTime, which keeps the word-to-timestamp map in step. Reads return null if parsing
 * throws, and most methods swallow exceptions, so failures pass silently.
 */
package com.alvabex.tv.plugin.search.util;

import com.google.gson.reflect.TypeToken;
import com.alvabex.hostcommon.proxy.common.applog.AppLogCompat;
import com.alvabex.tv.plugin.common.settings.PluginSettings;
import com.alvabex.tv.plugin.search.data.HistoryAndGuessBean;
import com.alvabex.tv.plugin.utils.SharedPrefHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistory {
    /**
     * This is only the starting cap; addHistory overwrites it from plugin settings on each call.
     */
    public static int maxHistoryCount = 6;

    /**
     * Clears both the word list and the timestamp map by writing null to each key; unlike the
     * other methods, it does not catch exceptions.
     */
    public static void clearHistory() {
        SharedPrefHelper.getInstance().setList("search_history", "mine_his_search", null);
        SharedPrefHelper.getInstance().setMap("search_history", "mine_hist_time_search", null);
    }


    /**
     * Returns null when reading or parsing throws; the raw List is filled using the String list
     * type token.
     */
    public static List<String> getHistory() {
        List search_histories = null;
        try {
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            search_histories = SharedPrefHelper.getInstance().getList("search_history", "mine_his_search", listType);
        } catch (Exception e) {
        }
        return search_histories;
    }


    /**
     * A timestamp of 0 means there is no time to record. For example, with a limit of 3, history
     * [b, c, d] plus a becomes [a, b, c, d]; then d is cut off and collected in removedWord.
     */
    public static void addHistory(String newWord, long timestamp) {

        List<String> removedWord = new ArrayList<>();

        maxHistoryCount = PluginSettings.inst().mShowSearchHisNum.get();

        try {
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            List<String> search_histories = SharedPrefHelper.getInstance().getList("search_history", "mine_his_search", listType);

            // When no list is stored, the method returns without saving the word.
            if (search_histories == null) {
                return;
            }

            boolean addSuccess = false;
            // An existing word is moved to the front rather than duplicated. Only a word that was
            // not already present counts as new for the log event.
            if (search_histories.contains(newWord)) {
                search_histories.remove(newWord);
                search_histories.add(0, newWord);
            } else {
                search_histories.add(0, newWord);
                addSuccess = true;
            }


            if (search_histories.size() > maxHistoryCount) {
                // Removes entries from the tail backwards, so the indexes still to be visited do
                // not shift.
                for (int i = search_histories.size() - 1; i >= maxHistoryCount; i--) {
                    removedWord.add(search_histories.get(i));
                    search_histories.remove(i);
                }
            }

            if (addSuccess) {
                //addSuccess 表示是否为一个新词，与timestamp无关
                AppLogCompat.onEventV3("show_search_history", "query", newWord);
            }

            // The time map is touched only when there is a timestamp to store or words were
            // dropped, and it is written before the word list is saved.
            if (timestamp != 0 || removedWord.size() != 0) {
                updateHistoryTime(search_histories, newWord, String.valueOf(timestamp), removedWord);
            }
            SharedPrefHelper.getInstance().setList("search_history", "mine_his_search", search_histories);
        } catch (Exception e) {

        }

    }

    /**
     * Status 1 means cleared; any other stored value, or a read error, yields false.
     */
    public static Boolean isHistoryCleared() {
        try {

            int hisClearedStatus = SharedPrefHelper.getInstance().getInt("clear_history_status", "key_clear_hist_status", 0);

            return hisClearedStatus == 1;
        } catch (Exception e) {
            return false;
        }
    }


    public static List<HistoryAndGuessBean.GuessWord> getGuessWords() {
        List<HistoryAndGuessBean.GuessWord> hotGuessWords = null;

        try {
            Type listType = new TypeToken<List<HistoryAndGuessBean.GuessWord>>() {
            }.getType();

            hotGuessWords = SharedPrefHelper.getInstance().getList("search_history", "search_hot_guess", listType);
        } catch (Exception e) {

        }
        return hotGuessWords;
    }

    public static void saveGuessWords(List<HistoryAndGuessBean.GuessWord> hotGuessWords) {
        try {
            //清除后再存储
            SharedPrefHelper.getInstance().setList("search_history", "search_hot_guess", null);
            SharedPrefHelper.getInstance().setList("search_history", "search_hot_guess", hotGuessWords);
        } catch (Exception e) {

        }
    }

    /**
     * Returns null if reading throws, so callers must handle null.
     */
    public static Map<String, String> getHistoryTimeMap() {
        Map<String, String> timeMap = null;
        try {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            timeMap = SharedPrefHelper.getInstance().getMap("search_history", "mine_hist_time_search", type);
        } catch (Exception e) {

        }
        return timeMap;
    }


    /**
     * The timestamp arrives as a string, and "0" means only the removals apply. The method does
     * nothing if no map is stored.
     */
    private static void updateHistoryTime(List<String> history, String newWord, String timestamp, List<String> removedWord) {
        try {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();

            Map<String, String> timeMap = SharedPrefHelper.getInstance().getMap("search_history", "mine_hist_time_search", type);

            if (timeMap == null) {
                return;
            }
            if (!"0".equals(timestamp)) {
                timeMap.put(newWord, timestamp);
            }

            for (String s : removedWord) {
                timeMap.remove(s);
            }

            // The map is rebuilt only when it holds more entries than the limit, keeping just the
            // keys still present in history. For example, with a limit of 6 and 7 entries, one of
            // which is no longer listed, the rebuilt map has 6 entries.
            if (timeMap.size() > PluginSettings.inst().mShowSearchHisNum.get()) {
                Map<String, String> newMap = new HashMap<>();
                for (String s : timeMap.keySet()) {
                    if (history.contains(s)) {
                        newMap.put(s, timeMap.get(s));
                    }
                }
                timeMap = newMap;
            }

            SharedPrefHelper.getInstance().setMap("search_history", "mine_hist_time_search", timeMap);

        } catch (Exception e) {

        }
    }


}
