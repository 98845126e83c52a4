/*
 * Shows Melrivo wallet entries with a name and an icon passed to CardUtils.loadImage, and relies
 * on HeaderAdapter to route positions: it builds MelrivoViewHolder for non-header types and calls
 * bindItem only for items isHeader does not mark as headers. The wallet code is tagged on the icon
 * view first, so a recycled icon view always carries the code of the row it currently shows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;
import com.sylevik.share.xasd.pxfq.yap.model.Melrivo;

import java.util.List;

import app.net.CardUtils;

import appres.DrawableRes;
import appres.LayoutRes;
import appres.ViewIdRes;

/**
 * Lists wallets with remote icons; non-Melrivo entries become header rows.
 */
public class MelrivoAdapter extends HeaderAdapter
{

    public MelrivoAdapter(List list)
    {
        super(list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.ITEM,parent,false);
        return new MelrivoViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder holder, HeaderListData data)
    {
        MelrivoViewHolder viewHolder = (MelrivoViewHolder) holder;
        // This cast holds only because HeaderAdapter calls bindItem for items that isHeader
        // accepts as Melrivo.
        Melrivo melrivo = (Melrivo) data;
        viewHolder.iconView.setTag(ViewIdRes.TAG_CODE, melrivo.getCode());

        CardUtils.loadImage(viewHolder.iconView,melrivo.getIcon(),DrawableRes.PLACEHOLDER);
        viewHolder.nameView.setText(melrivo.getName());
    }

    @Override
    public boolean isHeader(HeaderListData data)
    {
        // Anything not a Melrivo item is drawn with the header layout.
        return !(data instanceof Melrivo);
    }

    public static class MelrivoViewHolder extends BaseViewHolder
    {
        public TextView nameView;
        public ImageView iconView;

        public MelrivoViewHolder(View view)
        {
            super(view);
            nameView = view.findViewById(ViewIdRes.TITLE);
            iconView = view.findViewById(ViewIdRes.ICON);
        }
    }
}
