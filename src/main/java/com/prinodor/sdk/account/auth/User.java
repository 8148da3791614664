/*
 * Immutable pair of a user's id and nickname, which ThirdAuth.signIn copies into its sign-in
 * request.
 */
package com.prinodor.sdk.account.auth;

/**
 * 第三方登录的用户
 */
public class User {
    private final String uid;
    private final String nickname;

    public User(String uid, String nickname) {
        this.uid = uid;
        this.nickname = nickname;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
