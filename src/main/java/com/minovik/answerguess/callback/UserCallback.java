/*
 * Listener contract notified with an updated account user, or on reset.
 */
package com.minovik.answerguess.callback;

import com.minovik.answerguess.model.response.AccountResponse;

public interface UserCallback {
    void onUserUpdated(AccountResponse.User user);
    void onReset();
}
