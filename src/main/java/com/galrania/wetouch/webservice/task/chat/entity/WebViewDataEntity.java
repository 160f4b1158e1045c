/*
 * The "WebViewData" object of a heartbeat event. No caller reads a field of it yet.
 */
package com.galrania.wetouch.webservice.task.chat.entity;

import java.io.Serializable;

public class WebViewDataEntity implements Serializable {
}
