/*
 * Shows Card entries as rows and any other HeaderListData as a header row, with HeaderAdapter
 * choosing the row type through isHeader and calling bindItem only for Card items. Each Card row
 * takes one of two styles: an add-card entry shows its name with the add icon, and any other card
 * shows its masked number with the card icon.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevik.share.xasd.pxfq.yap.model.Card;
import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;

import java.util.List;

import appres.DrawableRes;
import appres.LayoutRes;
import appres.ViewIdRes;

public class CardAdapter extends HeaderAdapter
{

    public CardAdapter(List list)
    {
        super(list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.ITEM, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder holder, HeaderListData data)
    {
        CardViewHolder viewHolder = (CardViewHolder) holder;
        Card card = (Card) data;
        // Both branches set the title and the icon, so a recycled row never keeps the text or icon
        // of the card it showed before.
        if (card.isAddCard())
        {
            viewHolder.titleView.setText(card.getName());
            viewHolder.iconView.setImageResource(DrawableRes.ADD_CARD_ICON);
        } else
        {
            viewHolder.titleView.setText(card.getMaskedCard());
            viewHolder.iconView.setImageResource(DrawableRes.CARD_ICON);
        }
    }

    @Override
    public boolean isHeader(HeaderListData data)
    {
        return !(data instanceof Card);
    }

    public static class CardViewHolder extends BaseViewHolder
    {
        public TextView titleView;
        public ImageView iconView;

        public CardViewHolder(View view)
        {
            super(view);
            titleView = view.findViewById(ViewIdRes.TITLE);
            iconView = view.findViewById(ViewIdRes.ICON);
        }
    }
}
