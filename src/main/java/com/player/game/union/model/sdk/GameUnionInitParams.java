/*
 * Holds the three values an init call needs: the game's Activity, its appId and its loginKey. It
 * is a plain mutable holder with getters and setters, checks nothing, and each field stays null
 * until its setter is called.
 */
package com.player.game.union.model.sdk;

import android.app.Activity;

public class GameUnionInitParams {

    /**
     * 游戏的Activity
     */
    private Activity gameActivity;

    /**
     * 游戏的appId
     */
    private String appId;

    /**
     * 游戏的loginKey
     */
    private String loginKey;

    /**
     * Puts a line break between the values so each field prints on its own line.
     */
    @Override
    public String toString() {
        return "GameUnionInitParams{" +
                "\ngameActivity=" + gameActivity +
                '\n' +
                ", appId='" + appId + '\n' +
                ", loginKey='" + loginKey + '\n' +
                '}';
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }
}
