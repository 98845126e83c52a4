package com.sylevik.share.xasd.pxfq.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.sylevik.share.xasd.pxfq.yap.model.Melrivo;

import java.util.List;

/**
 * The wallets of the "wallets_v2" lazy-load group.
 */
public class MelrivoListResponse extends OdrResponse {
    @SerializedName("all_list")
    public List<Melrivo> allList;

    public List<Melrivo> getAllList() {
        return allList;
    }
}
