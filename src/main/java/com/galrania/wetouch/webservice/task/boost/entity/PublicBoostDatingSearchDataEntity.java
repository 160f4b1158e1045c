/*
 * Gson-mapped search preference holding the list of city strings read from the JSON key area;
 * PublicBoostDatingEntity exposes it as its prefer object.
 */
package com.galrania.wetouch.webservice.task.boost.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PublicBoostDatingSearchDataEntity implements Serializable {

    //当前刺激约会默认查找的城市列表
    @SerializedName("area")
    private List<String> searchCityStringList;

    /**
     * Returns the parsed list itself, or null when area is absent.
     */
    public List<String> getSearchCityStringList() {
        return searchCityStringList;
    }

    public void setSearchCityStringList(List<String> searchCityStringList) {
        this.searchCityStringList = searchCityStringList;
    }
}
