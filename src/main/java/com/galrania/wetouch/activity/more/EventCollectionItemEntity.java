/*
 * Serializable holder for a title and four int fields, declaring only a no-argument constructor
 * and no accessors.
 */
package com.galrania.wetouch.activity.more;

import java.io.Serializable;

class EventCollectionItemEntity implements Serializable {

    private String title;
    private int bgColorDrawable;
    private int count;
    private int countBgColorDrawable;
    private int giftResId;

    public EventCollectionItemEntity() {
    }

}
