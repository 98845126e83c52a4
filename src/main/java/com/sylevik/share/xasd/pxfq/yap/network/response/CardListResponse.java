package com.sylevik.share.xasd.pxfq.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.sylevik.share.xasd.pxfq.yap.model.Card;

import java.util.List;

/**
 * The user's saved cards.
 */
public class CardListResponse extends OdrResponse {
    @SerializedName("data")
    public List<Card> data;

    public List<Card> getData() {
        return data;
    }
}
