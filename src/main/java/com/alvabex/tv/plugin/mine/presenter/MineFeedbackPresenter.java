/*
 * Validates feedback text, records it in the shared submission record so repeats can be refused,
 * and submits it through the feedback model. On success the listener gets onFeedbackSubmitted. On
 * failure it gets onFeedbackFailed, and the record is cleared so the same text can be sent again.
 */
package com.alvabex.tv.plugin.mine.presenter;

import android.text.TextUtils;

import com.alvabex.lightrx.Subscriber;
import com.alvabex.tv.plugin.mine.contract.PurchaseContract;
import com.alvabex.tv.plugin.mine.model.FeedbackModel;
import com.alvabex.tv.plugin.mine.view.MineFeedbackView;
import com.alvabex.tv.plugin.mvp.BasePresenter;

/**
 * 反馈 presenter
 */
public class MineFeedbackPresenter extends BasePresenter {

    PurchaseContract.PurchaseListener view;
    private FeedbackModel feedbackModel = new FeedbackModel();

    public MineFeedbackPresenter(PurchaseContract.PurchaseListener view) {
        this.view = view;
    }

    public boolean submitFeedback(final String content) {
        // Returns false without sending when the text is empty or the record refuses it. The
        // caller can use the result to tell whether a request went out.
        if (TextUtils.isEmpty(content) || !MineFeedbackView.FeedbackRecord.INSTANCE.canSubmitAgain(content)) {
            return false;
        }
        // The text is recorded before the request starts, so the record already holds it while the
        // request is in flight.
        MineFeedbackView.FeedbackRecord.INSTANCE.recordSubmit(content);
        addSubscription(feedbackModel.submitFeedback(content)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        onSuccess(s);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.onFeedbackFailed();
                        MineFeedbackView.FeedbackRecord.INSTANCE.clearRecord(content);
                    }

                    public void onSuccess(final String s) {
                        view.onFeedbackSubmitted();
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
        // True means only that the request was started, not that it succeeded.
        return true;
    }
}
