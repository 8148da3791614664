/*
 * Marks a message class with its protocol code. The code is kept at run time so it can be read by
 * reflection.
 */
package com.prinodor.sdk.phonemodel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检查手机类型协议编号标识
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MsgType {
    int msgType();
}
