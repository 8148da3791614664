package com.prinodor.sdk.account;

/**
 * 当前账号与所在房间
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    private volatile String troopsId;

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * The room signed into or being joined; null while not in a room.
     */
    public String getTroopsId() {
        return troopsId;
    }

    public void setTroopsId(String troopsId) {
        this.troopsId = troopsId;
    }

    /**
     * The signed-in user's voice id, null before sign-in.
     */
    public Long getCurrentUser() {
        return AccountState.getInstance().getFenberixId();
    }
}
