/*
 * Response whose data payload is the list of personal rank rows, with the extra "recording" key
 * read into a string list next to it, both filled by one Gson parse.
 */
package com.galrania.wetouch.webservice.task.rank.entity;

import com.google.gson.annotations.SerializedName;
import com.galrania.wetouch.webservice.ResponseEntity;

import java.util.List;

// 根据个人等级排名，返回昨日的排名记录及个人等级排名。
public class PersonRankResultEntity extends ResponseEntity<List<PersonRankItemEntity>> {
	@SerializedName("recording")
	private List<String> yesterdayRankList;

	public List<String> getYesterdayRankList() {
		return yesterdayRankList;
	}

	public void setYesterdayRankList(List<String> yesterdayRankList) {
		this.yesterdayRankList = yesterdayRankList;
	}
}
