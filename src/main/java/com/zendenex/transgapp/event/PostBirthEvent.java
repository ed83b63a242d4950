/*
 * An empty marker class; its type alone is the message.
 */
package com.zendenex.transgapp.event;

public class PostBirthEvent {
}
