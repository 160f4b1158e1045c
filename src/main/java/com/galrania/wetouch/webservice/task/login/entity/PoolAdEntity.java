/*
 * Ad settings of the feed and the like pool (the "feed" and "pool" objects of InitAdEntity). No
 * caller reads a field of it yet.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import java.io.Serializable;

public class PoolAdEntity implements Serializable {
}
