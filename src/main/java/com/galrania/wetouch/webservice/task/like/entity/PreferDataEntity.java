/*
 * Holds the user's matching preferences as Gson reads them: an age range, a distance with its unit
 * and maximum, the gender to like, a status and a list of school ids. Values are stored as sent,
 * and no method here checks one field against another.
 */
package com.galrania.wetouch.webservice.task.like.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PreferDataEntity implements Serializable {
    /**
     * maxAge is declared before minAge but is mapped from "ageto", the upper end, while "agefrom"
     * goes to minAge. So agefrom 18 and ageto 30 give minAge 18 and maxAge 30. Nothing here
     * enforces minAge <= maxAge.
     */
    @SerializedName("ageto")
    private int                 maxAge;
    @SerializedName("agefrom")
    private int                 minAge;
    /**
     * The distance is an int whose unit is the string under "distance_unit". distance_max is kept
     * beside it and is not compared to it here.
     */
    @SerializedName("distance")
    private int                 distance;
    @SerializedName("like_gender")
    private int                 likeGender;
    @SerializedName("status")
    private int                 status;
    @SerializedName("distance_unit")
    private String              distanceUnit;
    @SerializedName("distance_max")
    private int                 distanceMax;
    /**
     * The field is declared as a concrete ArrayList rather than a List, so Gson builds an
     * ArrayList. The setter keeps the caller's list without copying it.
     */
    @SerializedName("school_id")
    private ArrayList<String>   schoolId;

    public int getDistance() {
        return distance;
    }

    public int getDistanceMax() {
        return distanceMax;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public int getLikeGender() {
        return likeGender;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getMinAge() {
        return minAge;
    }

    public ArrayList<String> getSchoolId() {
        return schoolId;
    }

    public int getStatus() {
        return status;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDistanceMax(int distanceMax) {
        this.distanceMax = distanceMax;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setLikeGender(int likeGender) {
        this.likeGender = likeGender;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setSchoolId(ArrayList<String> schoolId) {
        this.schoolId = schoolId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
