/*
 * Tests UserManager directly on fresh instances built with a null argument, against the shared
 * game server and shared Prefs. They cover the token lookup order of memory, saved prefs and
 * server, and saveToken's handling of empty tokens. They also cover user caching and logout,
 * keeping the last good user data, and updateUserUi's refresh both with a saved token and on a
 * fresh install.
 */
package com.minovik.answerguess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.minovik.answerguess.base.UserManager;
import com.minovik.answerguess.callback.UserCallback;
import com.minovik.answerguess.model.response.AccountResponse;
import com.minovik.common.core.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test uses its own UserManager, so the in-memory state of one test does not reach another.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /**
     * The token that setUp obtains from the server; each test compares against it or sets coins on
     * it.
     */
    private String guest;

    @Before
    public void registerGuest() {
        TestSupport.SERVER.port();
        // Through a fresh manager this goes to the server and saves the returned token in Prefs
        // under user_token.
        guest = new UserManager(null).getTokenObservable(false).blockingFirst();
    }

    @Test
    public void tokenComesFromMemoryThenSavedPrefsThenServer() {
        // the guest came from the server and was saved
        assertNotNull(TestSupport.SERVER.userByToken(guest));
        assertEquals(guest, Prefs.getString("user_token", ""));

        UserManager users = new UserManager(null);
        // Prefs is changed after the manager exists; the first call reads it because nothing is
        // held in memory yet.
        Prefs.put("user_token", "saved-token");
        assertEquals("saved-token", users.getTokenObservable(false).blockingFirst());
        Prefs.put("user_token", "newer-token");
        // The second call returns the token held in memory and ignores the newer prefs value.
        assertEquals("saved-token", users.getTokenObservable(false).blockingFirst());

        // saveToken keeps the held token against an empty one, takes a different one
        users.saveToken("");
        // The empty save wrote nothing, so the saved value is still the one last put into Prefs
        // directly.
        assertEquals("newer-token", users.getSavedToken());
        users.saveToken("third-token");
        assertEquals("third-token", users.getSavedToken());
        assertEquals("third-token", users.getToken());
    }

    @Test
    public void userIsLoadedWithSavedTokenCachedAndForgottenOnLogout() {
        UserManager users = new UserManager(null);
        AccountResponse.User user = users.getUserObservable(true).blockingFirst();
        assertEquals(guest, user.getToken());
        // The second call returns the same cached object, with no new request.
        assertSame(user, users.getUserObservable(true).blockingFirst());

        users.setWechatLogin();
        assertTrue(users.isWechatLogin());
        users.logout();
        assertFalse(users.isWechatLogin());
        // After logout the saved token is an empty string while the in-memory token and user are
        // null.
        assertEquals("", users.getSavedToken());
        assertNull(users.getCurrentUser());
        assertNull(users.getToken());
    }

    @Test
    public void userDataKeepsTheLastGoodAnswer() {
        UserManager users = new UserManager(null);
        TestSupport.SERVER.setCoin(guest, 4321);
        assertEquals(4321, users.getUserDataObservable(guest).blockingFirst().getCoin());
        TestSupport.SERVER.setCoin(guest, 5);
        // For a token the server does not know, the last good answer (4321) is returned, not the
        // server's current 5.
        assertEquals(4321, users.getUserDataObservable("unknown-token").blockingFirst().getCoin());
    }

    @Test
    public void refreshTakesTheServersUser() {
        // Each refresh test uses its own coin value, so a stale user would fail the coin check.
        refresh(new UserManager(null), 777);
    }

    @Test
    public void refreshOnAFreshInstallRegistersAndSavesTheGuest() {
        // An empty saved token makes this manager behave as on a fresh install.
        Prefs.put("user_token", "");
        UserManager users = new UserManager(null);
        refresh(users, 778);
        assertEquals(guest, users.getSavedToken());
    }

    private void refresh(UserManager users, int coin) {
        // The coin is set before the refresh, so updated[0] must carry the new value.
        TestSupport.SERVER.setCoin(guest, coin);
        AccountResponse.User[] updated = new AccountResponse.User[1];
        users.updateUserUi(new UserCallback() {
            @Override
            public void onUserUpdated(AccountResponse.User user) {
                updated[0] = user;
            }

            @Override
            public void onReset() {
            }
        });
        // updateUserUi answers through the callback, possibly on another thread, so the test polls
        // for it.
        TestSupport.waitFor(() -> updated[0] != null);
        assertEquals(coin, updated[0].getCoin());
        // a fresh install's registration runs its own refresh, which may land last with an equal user
        assertEquals(updated[0].toString(), users.getCurrentUser().toString());
    }
}
