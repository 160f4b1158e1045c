/*
 * The "statistics" object of the init reply, which tells which questionnaire to show. No caller
 * reads a field of it yet.
 */
package com.galrania.wetouch.webservice.task.login.entity;

import java.io.Serializable;

public class ShowQuestionTypeEntity implements Serializable {
}
