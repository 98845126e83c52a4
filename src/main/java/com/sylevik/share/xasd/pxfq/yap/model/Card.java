/*
 * Represents a saved card, or the add-card row that ends the card list. Gson fills the id and
 * masked number from card_id and masked_card. It can also cross screens as a parcel, where
 * writeToParcel and the parcel constructor keep one field order: name, card id, masked card, then
 * the add-card flag.
 */
package com.sylevik.share.xasd.pxfq.yap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A saved card of the user, or the "add card" row of the card list.
 */
public class Card extends HeaderListData implements Parcelable {
    @SerializedName("card_id")
    public String mCardId;
    @SerializedName("masked_card")
    public String mMaskedCard;
    public boolean mAddCard;

    /**
     * The add-card row is built with only a label and the flag set, and its card id and masked
     * number stay null.
     */
    public Card(String name, boolean addCard) {
        super(name);
        mAddCard = addCard;
    }

    /**
     * Reads must follow writeToParcel's order exactly, and the name goes first into the superclass
     * constructor.
     */
    protected Card(Parcel in) {
        super(in.readString());
        mCardId = in.readString();
        mMaskedCard = in.readString();
        // The flag travels as one byte, where 1 means true and 0 means false.
        mAddCard = in.readByte() != 0;
    }

    public String getCardId() {
        return mCardId;
    }

    public String getMaskedCard() {
        return mMaskedCard;
    }

    public boolean isAddCard() {
        return mAddCard;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(mCardId);
        dest.writeString(mMaskedCard);
        dest.writeByte((byte) (mAddCard ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
