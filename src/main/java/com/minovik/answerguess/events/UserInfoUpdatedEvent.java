/*
 * Event carrying an updated account user plus a flag saying whether a reload is needed.
 */
package com.minovik.answerguess.events;

import com.minovik.answerguess.model.response.AccountResponse;

public class UserInfoUpdatedEvent {
   public AccountResponse.User mUser;
   public boolean mNeedReload;

   public UserInfoUpdatedEvent(AccountResponse.User user, boolean needReload) {
      mUser = user;
      mNeedReload = needReload;
   }
}
