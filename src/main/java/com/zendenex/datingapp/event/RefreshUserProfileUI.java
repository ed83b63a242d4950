/*
 * A marker class with no fields; only its type carries meaning.
 */
package com.zendenex.datingapp.event;

public class RefreshUserProfileUI {
}
