// Stand-in for the sign-in SDK's transaction body.
package com.bytedance.sdk.account.save.db;

public interface TransactionCallback {
    void onTransaction();

    void onTransactionEnd();
}
