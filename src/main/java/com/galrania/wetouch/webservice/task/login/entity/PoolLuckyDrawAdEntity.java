/*
 * Ad settings of the pool's lucky draw (the "poolAdmob" object of InitAdEntity). No caller reads a
 * field of it yet.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import java.io.Serializable;

public class PoolLuckyDrawAdEntity implements Serializable {
}
