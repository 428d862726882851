// Stand-in for the account SDK's AccountInfoProvider.
package com.ss.android;

public interface AccountInfoProvider {
    AccountInfo getAccountInfo(boolean fetch);
}
