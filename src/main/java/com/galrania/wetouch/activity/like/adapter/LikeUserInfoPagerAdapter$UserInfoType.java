/*
 * Enumerates three fixed kinds of user information, with no data or behaviour of their own.
 */
package com.galrania.wetouch.activity.like.adapter;

public enum LikeUserInfoPagerAdapter$UserInfoType {
  INFO,
  INTRODUCTION,
  INTEREST
}
