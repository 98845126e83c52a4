/*
 * Shows NBModel entries as rows with a name and an icon, and shows any other HeaderListData in the
 * list as a header row. HeaderAdapter drives the flow: it asks isHeader for each position, builds
 * BankViewHolder through createItemViewHolder for non-header types, and calls bindItem only for
 * NBModel rows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;
import com.sylevik.share.xasd.pxfq.yap.model.NBModel;

import java.util.List;

import app.net.CardUtils;

import appres.DrawableRes;
import appres.LayoutRes;
import appres.ViewIdRes;

public class BankAdapter extends HeaderAdapter
{

    public BankAdapter(List list)
    {
        super(list);
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.ITEM, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder holder, HeaderListData data)
    {
        BankViewHolder viewHolder = (BankViewHolder) holder;
        NBModel nb = (NBModel) data;
        // The NBModel code is set as a tag on the icon view before the image call, so a recycled
        // view always carries the code of the row it now shows.
        viewHolder.iconView.setTag(ViewIdRes.TAG_CODE, nb.getCode());


        CardUtils.loadImage(viewHolder.iconView, nb.getIcon(), DrawableRes.BANK_PLACEHOLDER);
        viewHolder.nameView.setText(nb.getName());
    }

    @Override
    public boolean isHeader(HeaderListData data)
    {
        // Must agree with the cast in bindItem: only items this check treats as non-headers reach
        // the NBModel cast.
        return !(data instanceof NBModel);
    }

    public static class BankViewHolder extends BaseViewHolder
    {
        public TextView nameView;
        public ImageView iconView;

        public BankViewHolder(View view)
        {
            super(view);
            nameView = view.findViewById(ViewIdRes.TITLE);
            iconView = view.findViewById(ViewIdRes.ICON);
        }
    }
}
