/*
 * Base RecyclerView adapter for lists that mix header rows and item rows in one items list. For
 * each position isHeader picks the row kind: headers use a shared layout that shows only getName,
 * while item rows are created and bound by the subclass through createItemViewHolder and bindItem.
 * Clicks on item rows go to listener, filtered by ClickGuard.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevik.share.xasd.pxfq.yap.model.HeaderListData;

import java.util.ArrayList;
import java.util.List;

import appres.LayoutRes;
import appres.ViewIdRes;

import util.ClickGuard;

public abstract class HeaderAdapter<VH extends HeaderAdapter.BaseViewHolder, E extends HeaderListData> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Filled once from the constructor's list, so later changes to the caller's list are not seen
     * here.
     */
    public final List<E> items = new ArrayList<>();
    public OnItemClickListener listener;

    public HeaderAdapter(List<E> list)
    {
        items.addAll(list);
    }

    public abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(VH holder, E data);

    public abstract boolean isHeader(HeaderListData data);

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 1 marks a header and 2 an item; onCreateViewHolder relies on these exact values.
        if (isHeader(items.get(position)))
        {
            return 1;
        } else
        {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 1)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.HEADER,parent,false);
            return new HeaderViewHolder(view);
        }
        // Any type other than 1 goes to the subclass, so it never receives header rows.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index)
    {
        HeaderListData item = items.get(index);
        // isHeader is asked again here and must give the same answer as in getItemViewType, or the
        // HeaderViewHolder cast or the unchecked VH and E casts fail.
        if (isHeader(item))
        {
            ((HeaderViewHolder) holder).label.setText(item.getName());
        } else
        {
            // Only item rows get a click listener; it captures the position passed to this bind.
            holder.itemView.setOnClickListener(view -> dispatchItemClick(index, view));
            bindItem((VH) holder, (E) item);
        }
    }
    private void dispatchItemClick(int index, View view)
    {
        // Nothing happens when no listener is set or when ClickGuard reports a fast click.
        if (listener != null && !ClickGuard.isFastClick())
        {
            listener.onItemClick(view, items.get(index), index);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView label;

        public HeaderViewHolder(View view)
        {
            super(view);
            label = view.findViewById(ViewIdRes.TITLE);
        }
    }

    public interface OnItemClickListener<E extends HeaderListData>
    {
        void onItemClick(View view, E value, int index);
    }


    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder
    {
        public BaseViewHolder(View view)
        {
            super(view);
        }
    }

}
