/*
 * The login stages IMManager posts in IMLoginEvent. CONFLICT follows a stream conflict error.
 */
package com.zendenex.datingapp.im.enumtype;

public enum IM_LOGIN_TYPE {
    START, SUCCESS, CONFLICT
}
