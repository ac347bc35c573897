/*
 * Serializable holder for the game-side account id, account name and game id, with a toString that
 * prints all three.
 */
package com.game.sdk.domain;

import java.io.Serializable;

public class GameUserInfo implements Serializable {
    public String gameUserid;
    public String gameUsername;
    public String gameid;

    @Override
    public String toString() {
        return "GameUserInfo{" +
                "gameUserid='" + gameUserid + '\'' +
                ", gameUsername='" + gameUsername + '\'' +
                ", gameid='" + gameid + '\'' +
                '}';
    }
}
