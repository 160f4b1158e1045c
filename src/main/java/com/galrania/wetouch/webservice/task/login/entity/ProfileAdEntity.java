/*
 * Ad settings of the profile page (the "fileShow" object of InitAdEntity). No caller reads a field
 * of it yet.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import java.io.Serializable;

public class ProfileAdEntity implements Serializable {
}
