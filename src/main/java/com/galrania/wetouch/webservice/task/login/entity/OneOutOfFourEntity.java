/*
 * The "oneOutOfFour" object of the init reply (the pick-one-of-four event). No caller reads a
 * field of it yet.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import java.io.Serializable;

public class OneOutOfFourEntity implements Serializable {
}
