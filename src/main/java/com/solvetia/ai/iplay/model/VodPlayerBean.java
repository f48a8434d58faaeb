package com.solvetia.ai.iplay.model;

/**
 * A VOD player the user can choose: its type code (as in AppVersionUtils.vodPlayerType) and name.
 */
public class VodPlayerBean {
    /**
     * Compared with AppVersionUtils.vodPlayerType. DetailLauncher opens MyVodPlayerActivity for 17
     * and VodPlayerActivity for any other value.
     */
    private int playerType;
    private String playerName;

    public VodPlayerBean(int playerType, String playerName) {
        this.playerType = playerType;
        this.playerName = playerName;
    }

    public int getPlayerType() {
        return playerType;
    }

    public String getPlayerName() {
        return playerName;
    }
}
