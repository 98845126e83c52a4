/*
 * Standalone RecyclerView adapter whose row kind comes from each NativeListData's viewType rather
 * than a header check. Types 0 and 1 are text-only rows on the header layout; any other value is
 * an icon-and-text row on the item layout, whose icon is either a ready Drawable or a URI handed
 * to CardUtils.loadImage. Callers fill items directly. Clicks on any row pass through ClickGuard
 * and go to the presenter of the NativeFragment set as listener.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevik.share.xasd.pxfq.yap.model.NativeListData;

import java.util.ArrayList;
import java.util.List;

import app.net.CardUtils;

import util.ClickGuard;

import app.nativepay.NativeFragment;
import app.nativepay.NativeListView;

import appres.DrawableRes;
import appres.LayoutRes;
import appres.ViewIdRes;

public class NativeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    public final Resources resources;
    public final List<NativeListData> items = new ArrayList<>();
    public ItemListener listener;

    public NativeListAdapter(Context context)
    {
        this.resources = context.getResources();
    }

    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return items.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Types 0 and 1 inflate the same layout and holder; only other values reach
        // IconTextViewHolder.
        if (viewType == 1)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.HEADER,parent,false);
            return new TextViewHolder(view);
        } else if (viewType == 0)
        {

            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.HEADER,parent,false);
            return new TextViewHolder(view);
        } else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.ITEM,parent,false);
            return new IconTextViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index)
    {
        NativeListData item = items.get(index);
        // Unlike HeaderAdapter, every row here, text-only ones included, gets a click listener.
        viewHolder.itemView.setOnClickListener(view -> dispatchClick(item, index, view));
        // Must match the branch in onCreateViewHolder, or the TextViewHolder or IconTextViewHolder
        // cast fails.
        if (item.viewType == 1 || item.viewType == 0)
        {
            TextViewHolder holder = (TextViewHolder) viewHolder;
            holder.textView.setText(item.data);
        } else
        {
            IconTextViewHolder holder = (IconTextViewHolder) viewHolder;

            holder.textView.setText(item.data);
            Drawable iconDrawable = item.iconDrawable;
            // A Drawable takes precedence over iconUri: an item with both set shows the Drawable
            // and never starts a URI load.
            if (iconDrawable != null)
            {
                // Clearing the tag keeps a recycled view from holding the URI of a row it showed
                // earlier.
                holder.iconView.setTag(ViewIdRes.TAG_CODE, null);
                holder.iconView.setImageDrawable(iconDrawable);
            } else
            {
                String iconUri = item.iconUri;
                // The tag is set before the load call, so the view carries the URI of the row it
                // now shows.
                holder.iconView.setTag(ViewIdRes.TAG_CODE, iconUri);
                CardUtils.loadImage(holder.iconView, iconUri, DrawableRes.PLACEHOLDER);
            }
        }
    }

    /**
     * Index and view are unused; the click goes to the fragment's presenter.
     */
    private void dispatchClick(NativeListData data, int index, View view)
    {
        if (listener != null && !ClickGuard.isFastClick())
        {
            // The listener must be a NativeFragment; any other ItemListener makes this cast throw
            // ClassCastException.
            NativeListView presenter = ((NativeFragment) listener).presenter;
            // The presenter may not exist yet, in which case the click is ignored.
            if (presenter != null)
            {
                presenter.onItemClick(data);
            }
        }
    }

    // Implemented by NativeFragment, which forwards clicks to its presenter.
    public interface ItemListener
    {
    }


    public static class IconTextViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView textView;
        public final ImageView iconView;

        public IconTextViewHolder(View view)
        {
            super(view);
            textView = view.findViewById(ViewIdRes.TITLE);
            iconView = view.findViewById(ViewIdRes.ICON);

        }
    }

    public static class TextViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView textView;

        public TextViewHolder(View view)
        {
            super(view);
            textView = view.findViewById(ViewIdRes.TITLE);

        }
    }
}
