package com.sylevik.share.xasd.pxfq.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.sylevik.share.xasd.pxfq.yap.model.NBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The banks of a net-banking lazy-load group, all of them and the popular ones.
 */
public class NBListResponse extends OdrResponse {
    @SerializedName("all_list")
    public List<NBModel> allList;
    @SerializedName("popular_list")
    public List<NBModel> popularList;

    public List<NBModel> getAllList() {
        return allList;
    }

    /**
     * Never null: the caches iterate it unchecked.
     */
    public List<NBModel> getPopularList() {
        return popularList != null ? popularList : new ArrayList<>();
    }
}
