/*
 * Serializable data holder for one like match: the matched member's id, nickname, photo URL and
 * message, an int match type, and a flag for a match from the user's own super like. It has only
 * plain getters and setters with no checks, so callers decide what the values mean. Being
 * Serializable, it can be put into intents or bundles.
 */
package com.galrania.wetouch.activity.like.entity;

import java.io.Serializable;

/**
 * 喜歡配對
 *
 */
public class LikeMatchEntity implements Serializable {
  private String matchNickname;
  private String matchPhotoUrl;
  private String matchMemberId;
  /**
   * Plain int; no values are defined or checked in this class.
   */
  private int likeMatchType;
  private String matchMessage;
  /**
   * Exposed as isMySuperLikeMatch() and set through setMySuperLikeMatch().
   */
  private boolean isMySuperLikeMatch;

  public int getLikeMatchType() {
    return likeMatchType;
  }

  public String getMatchMemberId() {
    return matchMemberId;
  }

  public String getMatchMessage() {
    return matchMessage;
  }

  public String getMatchNickname() {
    return matchNickname;
  }

  public String getMatchPhotoUrl() {
    return matchPhotoUrl;
  }

  public boolean isMySuperLikeMatch() {
    return isMySuperLikeMatch;
  }

  public void setLikeMatchType(int likeMatchType) {
    this.likeMatchType = likeMatchType;
  }

  public void setMatchMemberId(String matchMemberId) {
    this.matchMemberId = matchMemberId;
  }

  public void setMatchMessage(String matchMessage) {
    this.matchMessage = matchMessage;
  }

  public void setMatchNickname(String matchNickname) {
    this.matchNickname = matchNickname;
  }

  public void setMatchPhotoUrl(String matchPhotoUrl) {
    this.matchPhotoUrl = matchPhotoUrl;
  }

  public void setMySuperLikeMatch(boolean isMySuperLikeMatch) {
    this.isMySuperLikeMatch = isMySuperLikeMatch;
  }
}
