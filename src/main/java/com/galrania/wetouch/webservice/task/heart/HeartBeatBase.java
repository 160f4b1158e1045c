/*
 * Declares an empty abstract base type with no state or behavior.
 */
package com.galrania.wetouch.webservice.task.heart;

public abstract class HeartBeatBase {
}
