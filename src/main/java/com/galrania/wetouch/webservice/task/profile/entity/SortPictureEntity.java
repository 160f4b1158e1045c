/*
 * The data of a picture sort reply. No caller reads a field of it; success alone makes the
 * profile reload.
 */
package com.galrania.wetouch.webservice.task.profile.entity;

import java.io.Serializable;

public class SortPictureEntity implements Serializable {
}
