/*
 * Shows UpiClient entries as name-and-icon rows and any other HeaderListData as a header row, with
 * HeaderAdapter choosing the row type through isHeader and calling bindItem only for UpiClient
 * items.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;
import com.sylevik.share.xasd.pxfq.yap.model.UpiClient;

import java.util.List;

import appres.LayoutRes;
import appres.ViewIdRes;

public class UpiAdapter extends HeaderAdapter
{

    public UpiAdapter(List list)
    {
        super(list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.ITEM,parent, false);
        return new UpiViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder holder, HeaderListData data)
    {
        final UpiViewHolder viewHolder = (UpiViewHolder) holder;
        UpiClient client = (UpiClient) data;
        viewHolder.nameView.setText(client.getName());
        // The icon comes from the client as a Drawable and is set directly, with no tag and no
        // CardUtils load as in the bank and wallet adapters.
        viewHolder.iconView.setImageDrawable(client.getIcon());
    }

    @Override
    public boolean isHeader(HeaderListData data)
    {
        return !(data instanceof UpiClient);
    }

    public static class UpiViewHolder extends BaseViewHolder
    {
        public TextView nameView;
        public ImageView iconView;

        public UpiViewHolder(View view)
        {
            super(view);
            nameView = view.findViewById(ViewIdRes.TITLE);
            iconView = view.findViewById(ViewIdRes.ICON);
        }
    }
}
