/*
 * Receives the play-info query result for a PlayUrlFetcher. A WcmsPlayInfo whose result.ret is 0
 * is stored on the fetcher and advances it to the rate stage; any other outcome goes to
 * notifyFailure.
 */
package app.player;

import com.nornezo.error.ErrorCode;
import com.nornezo.sdk2third.intf.onQueryResult;
import com.nornezo.sdk2third.play.bean.httpResponseData.WcmsPlayInfo;

public class PlayInfoQueryCallback implements onQueryResult{
        public final PlayUrlFetcher fetcher;
        public PlayInfoQueryCallback(PlayUrlFetcher fetcher){
            this.fetcher = fetcher;
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
            // Query failures are passed on without an ErrorReporter report.
            fetcher.notifyFailure(errorCode, errorMsg,false);
        }

        @Override
        public void onSuccess(Object data) {
            WcmsPlayInfo info = null;
            // A data object that is not a WcmsPlayInfo throws ClassCastException here and leaves
            // info null, which leads to the reported conversion failure below.
            try {
                info = (WcmsPlayInfo) data;
            } catch (Exception ex) {
            }
            if (info != null) {
                if (info.result == null || info.result.ret != 0) {
                    fetcher.notifyFailure(ErrorCode.fullError("0105", "EPG0102"), "资产已下线",true);
                } else {
                    fetcher.playInfo = info;
                    fetcher.fetchPlayUrl();
                }
            } else {
                fetcher.notifyFailure(ErrorCode.fullError("0002", "EPG0001"), "播放Object转换失败",true);
            }
        }

}
