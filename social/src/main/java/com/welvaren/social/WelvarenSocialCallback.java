/*
 * Two-outcome callback: onSuccess carries no data, while onFail carries an error description
 * string.
 */
package com.welvaren.social;

public interface WelvarenSocialCallback {
    void onSuccess();

    void onFail(String errorinfo);
}
