/*
 * An empty class carrying no data; only its type tells receivers anything.
 */
package com.zendenex.transgapp.event;

public class PostGlamEvent {
}
