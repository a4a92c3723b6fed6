// Stand-in for Alibaba Cloud Push class CloudPushService: binds/unbinds the device to an account; not the maker's code.
package com.alibaba.sdk.android.push;

/**
 * No push server here: the service keeps the bound account in memory and answers the callback at once, on the
 * calling thread.
 */
public class CloudPushService {
    private String boundAccount;

    public synchronized void bindAccount(String account, CommonCallback callback) {
        if (account == null || account.isEmpty()) {
            if (callback != null) callback.onFailed("INVALID_ACCOUNT", "account is empty");
            return;
        }
        boundAccount = account;
        if (callback != null) callback.onSuccess(account);
    }

    /** Unbinds the current account (if any) and answers success. */
    public synchronized void unbindAccount(CommonCallback callback) {
        String previous = boundAccount;
        boundAccount = null;
        if (callback != null) callback.onSuccess(previous == null ? "" : previous);
    }

    /** The account now bound, or null (lets tests check sign-out). */
    public synchronized String getBoundAccount() {
        return boundAccount;
    }
}
