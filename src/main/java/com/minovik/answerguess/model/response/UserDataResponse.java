package com.minovik.answerguess.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The user's game data, nested as game_user_config.user_data.
 */
public class UserDataResponse {

    @SerializedName("game_user_config")
    private GameUserConfig gameUserConfig;

    public GameUserConfig getGameUserConfig() {
        return gameUserConfig;
    }

    public static class GameUserConfig {
        @SerializedName("user_data")
        private UserData userData;

        public UserData getUserData() {
            return userData;
        }
    }

    public static class UserData {
        private int coin;

        public int getCoin() {
            return coin;
        }
    }
}
