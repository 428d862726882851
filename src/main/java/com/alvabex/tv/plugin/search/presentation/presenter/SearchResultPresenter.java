/*
 * Runs a search request and turns its outcome into view updates and analytics events. search
 * creates a timing tracker and a performance record, shows loading for a fresh search, then
 * subscribes to the loader. A result goes to the view and sends a success event, while an error
 * shows the error state and sends the same event with no-result code "2". The latest subscription
 * is kept so cancelSearch can stop it and send a cancel event through the held total-search
 * callback; both paths build their payload with buildReportParams.
 */
package com.alvabex.tv.plugin.search.presentation.presenter;

import android.text.TextUtils;

import com.alvabex.lightrx.Subscriber;
import com.alvabex.lightrx.Subscription;
import com.alvabex.tv.plugin.constant.RefreshType;
import com.alvabex.tv.plugin.app.framework.excepitons.NetworkDisconnectException;
import com.alvabex.tv.plugin.mvp.BasePresenter;
import com.alvabex.tv.plugin.search.data.SearchRepository;
import com.alvabex.tv.plugin.search.event.SearchSuccessEvent;
import com.alvabex.tv.plugin.search.event.SearchTotalEvent;
import com.alvabex.tv.plugin.search.scene.SearchResultScene;
import com.alvabex.tv.plugin.search.util.SearchCallbackHolder;
import com.alvabex.tv.plugin.search.util.SearchKey;
import com.alvabex.tv.plugin.search.util.SearchPerformance;
import com.alvabex.tv.plugin.search.util.SearchPerformanceManager;
import com.alvabex.tv.plugin.search.util.SearchPerformanceTracker;
import com.alvabex.utility.JsonUtils2;

import org.json.JSONObject;

public class SearchResultPresenter extends BasePresenter
{
    /**
     * One loader per presenter, created in the constructor.
     */
    private SearchResultLoader loader;
    SearchResultView view;
    /**
     * Holds the latest search; search replaces it and cancelSearch clears it.
     */
    private Subscription subscription;

    public SearchResultPresenter(SearchResultView view)
    {
        this.view = view;
        this.loader = new SearchResultLoader();
    }

    public void search(final String scene,
                       final String query,
                       final String searchId,
                       final String requestId,
                       final int offset,
                       final int refreshType,
                       final String wordsPosition,
                       final String resultType,
                       final boolean synthesis,
                       final String category,
                       final String source,
                       final String searchTabName,
                       final String tabFilter)
    {
        // Captured before loading, so the durations passed to the view cover the whole request.
        long start = System.currentTimeMillis();
        final SearchPerformanceTracker tracker = new SearchPerformanceTracker();
        tracker.setStartTime(start);
        tracker.setErrorMessage(scene);
        tracker.setVersion(query);

        SearchKey searchKey = new SearchKey();
        searchKey.setQuery(query);
        searchKey.setScene(scene);
        // The performance record is keyed by query and scene and started under the given source.
        final SearchPerformance performance = SearchPerformanceManager.INSTANCE.startPerformance(source, searchKey);
        // A REFRESH shows the loading state and is timed as a first render; every other refresh
        // type, including load-more, is timed as "more".
        if (refreshType == RefreshType.REFRESH)
        {
            view.showLoading();
            performance.setRenderType("first");
        } else
        {
            performance.setRenderType("more");
        }

        subscription = loader.loadSearchResults(scene, query, searchId, offset, synthesis, category, source, wordsPosition, tabFilter)
                .subscribe(new Subscriber<SearchResultScene.SearchTabResult>()
                {

                    @Override
                    public void onCompleted()
                    {
                        view.showError();
                    }

                    @Override
                    public void onError(Throwable error)
                    {
                        // Ends the record with no-result code 2, matching the "2" sent in the
                        // event below.
                        performance.markSearchEnd()
                                .setNoResult(2);
                        view.showError();
                        tracker.setEndTime(System.currentTimeMillis());
                        // A lost connection only hides the loading state; any other error goes to
                        // the view with its text, the refresh type, the elapsed time and the
                        // tracker.
                        if (error instanceof NetworkDisconnectException)
                        {
                            view.hideLoading();
                        } else
                        {
                            view.showError(error.toString(), refreshType, System.currentTimeMillis() - start, tracker);
                        }

                        // An empty search type from the view is reported as "guess_you_want".
                        String searchType = view.getSearchType().isEmpty() ? "guess_you_want" : view.getSearchType();
                        // Error events use the search and request ids passed to search and leave
                        // out request_order.
                        JSONObject params = buildReportParams(new JSONObject(),wordsPosition,resultType,query,searchId,requestId, searchType , scene,"2", source, offset, false, 0, searchTabName);
                        new SearchSuccessEvent()
                                .putAll(params)
                                .send();
                    }

                    @Override
                    public void onNext(SearchResultScene.SearchTabResult result)
                    {
                        handleResult(result);
                    }

                    public void handleResult(SearchResultScene.SearchTabResult result)
                    {
                        performance.markSearchEnd();
                        tracker.setEndTime(System.currentTimeMillis());

                        // Null ids from the result are reported as empty strings.
                        String searchId = result.getSearchId() == null ? "" : result.getSearchId();
                        tracker.setTemplate(searchId);
                        view.showResult(scene, result, System.currentTimeMillis() - start, refreshType, tracker);

                        String reportSearchId = result.getSearchId() == null ? "" : result.getSearchId();

                        String reportRequestId = result.getRequestId() != null ? result.getRequestId() : "";

                        // only a load-more request reads its order from the per-scene request counter
                        int requestOrder = 1;
                        // For synthesis searches the count key prefixes "search_synthesis" onto
                        // the scene, so scene "video" becomes "search_synthesisvideo"; a stored
                        // count of 3 gives request_order "3", while a missing or zero count keeps
                        // 1.
                        if (refreshType == RefreshType.LOAD_MORE)
                        {
                            String realScene = synthesis ? "search_synthesis" + scene : scene;
                            Integer value = (Integer) SearchRepository.INSTANCE.getSearchRequestCountMap().get(realScene);
                            if (value != null && value != 0)
                            {
                                requestOrder =  value;
                            }
                        }
                        // "0" means the result had no items, from either a null or an empty list;
                        // "1" means at least one.
                        String noResult = result.getItems() == null || result.getItems().size() <= 0 ? "0" : "1";
                        String searchType = view.getSearchType().isEmpty() ? "guess_you_want" : view.getSearchType();
                        JSONObject params = buildReportParams(new JSONObject(),wordsPosition,resultType,query,reportSearchId,reportRequestId, searchType , scene,noResult, source, offset, true, requestOrder, searchTabName);
                        new SearchSuccessEvent()
                                .putAll(params)
                                .send();
                    }
                });
    }

    public void cancelSearch()
    {
        // Only a live subscription produces a cancel event, so cancelling twice, or before any
        // search, sends nothing.
        if (subscription != null && !subscription.isUnsubscribed())
        {
            subscription.unsubscribe();

            SearchTotalEvent totalEvent = SearchCallbackHolder.INSTANCE.getCallback();
            if(totalEvent != null){
                // The cancel is reported with no-result -1 and type 5, and the holder is then
                // emptied so this event is not reused.
                totalEvent.recordCancelSearch()
                        .setNoResult(-1)
                        .setType(5)
                        .send();
                SearchCallbackHolder.INSTANCE.replaceCallback(null);
            }

        }
        // Cleared in every case, so the next cancelSearch does nothing until search runs again.
        subscription = null;
    }

    /**
     * Writes into and returns the object passed in. The raw query and the three tab-show flags are
     * read from the repository at call time; search_tab_name is added only when non-empty, and
     * request_order only when hasRequestOrder is true. Offset and request order are stored as
     * strings, so offset 20 becomes "20".
     */
    JSONObject buildReportParams(JSONObject searchInput, String wordsPosition, String resultType, String query, String search_id , String requestId, String searchType, String scene, String noResult, String source, int offset, boolean hasRequestOrder, int requestOrder, String searchTabName)
    {
        JSONObject jsonObject = searchInput;
        if(!TextUtils.isEmpty(searchTabName)){
            JsonUtils2.put(jsonObject,"search_tab_name", searchTabName);
        }
        JsonUtils2.put(jsonObject,"raw_query", SearchRepository.INSTANCE.getRawQuery());
        JsonUtils2.put(jsonObject,"words_position",wordsPosition);
        JsonUtils2.put(jsonObject,"pgc_tag_show",SearchRepository.INSTANCE.getPgcTagShow());
        JsonUtils2.put(jsonObject,"svideo_tab_show",SearchRepository.INSTANCE.getSVideoTabShow());
        JsonUtils2.put(jsonObject,"lvideo_tab_show",SearchRepository.INSTANCE.getLVideoTabShow());
        JsonUtils2.put(jsonObject,"result_type",resultType);
        JsonUtils2.put(jsonObject,"query",query);
        JsonUtils2.put(jsonObject,"search_id",search_id);
        JsonUtils2.put(jsonObject,"request_id",requestId);
        JsonUtils2.put(jsonObject,"search_type",searchType);
        JsonUtils2.put(jsonObject,"tab_name",scene);
        JsonUtils2.put(jsonObject,"s_no_result",noResult);
        JsonUtils2.put(jsonObject,"source",source);
        JsonUtils2.put(jsonObject,"offset",String.valueOf(offset));
        if(hasRequestOrder){
            JsonUtils2.put(jsonObject,"request_order",String.valueOf(requestOrder));
        }

        return jsonObject;
    }

}
