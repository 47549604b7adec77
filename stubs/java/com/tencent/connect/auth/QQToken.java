/*
 * Stand-in for Tencent QQ sign-in's QQToken (sign-in services are not rebuilt).
 */
package com.tencent.connect.auth;

public class QQToken {
}
