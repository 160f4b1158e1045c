/*
 * Provides a method that does nothing, for callers that need one.
 */
package com.galrania.wetouch.helper;

/**
 * 空
 */
public abstract class EmptyHelper {
	public static void noop() {
	}
}
