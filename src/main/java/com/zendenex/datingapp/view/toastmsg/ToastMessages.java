/*
 * An empty final class that declares no fields or methods.
 */
package com.zendenex.datingapp.view.toastmsg;

public final class ToastMessages {
}
