/*
 * Starts the partner uid check from GuideReporter and turns each outcome into a message string. A
 * code of 0 counts as success.
 */
package com.alvabex.tv.plugin.purchase.auth;

import com.alvabex.lightrx.Subscriber;

public class PartnerUidPresenter {
    /**
     * Created with the presenter, so every verifyPartnerUid call reuses this one reporter.
     */
    private final GuideReporter checker = new GuideReporter();

    public void verifyPartnerUid(String partnerUid) {
        checker.checkPartnerUid(partnerUid).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                String msg = "error: " + e;
            }

            @Override
            public void onNext(Integer code) {
                logFailure(code);
            }


            private void logFailure(Integer code) {
                // Any nonzero code, such as 1 or -1, builds the failure message.
                if (code != 0) {
                    String msg = "fail, code = " + code;
                }
            }
        });
    }
}
