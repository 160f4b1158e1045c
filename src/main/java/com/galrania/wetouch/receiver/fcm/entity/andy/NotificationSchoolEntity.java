/*
 * Gson-mapped school payload, Serializable for intent extras, with an id, a name and a picture
 * field.
 */
package com.galrania.wetouch.receiver.fcm.entity.andy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * This class hold the school data from firebase.
 * </p>
 */
public class NotificationSchoolEntity implements Serializable {

    private static final long serialVersionUID = -8517064630396163316L;

    @SerializedName("SchoolID")      private String schoolId;
    @SerializedName("SchoolName")    private String schoolName;
    /**
     * No getter reads schoolPicture, so it is parsed but not exposed.
     */
    @SerializedName("SchoolPicture") private String schoolPicture;

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

}
