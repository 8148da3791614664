package com.prinodor.sdk.account.auth;

/**
 * 第三方登录的用户
 */
public class User {
}
