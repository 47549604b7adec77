/*
 * Stand-in for Tencent QQ sign-in's UiError (sign-in services are not rebuilt).
 */
package com.tencent.tauth;

public class UiError {
}
