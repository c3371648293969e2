/*
 * Callbacks for showing a loaded account response or an error state.
 */
package com.minovik.answerguess.view;

import com.minovik.answerguess.model.response.AccountResponse;

public interface AccountView {
    void showAccount(AccountResponse account);
    void showError();
}
