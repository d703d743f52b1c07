/*
 * Binds a list to RecyclerView rows, one inflated layout per row. onCreateViewHolder inflates the
 * layout and passes the view to the subclass's createViewHolder, then hooks the row's click to the
 * listener. Binding goes through the payload overload, which chooses a full bind or bindPayload.
 * The adapter keeps the very list given to its constructor, so replaceData and any outside edit
 * change that same list.
 */
package com.solrinor.comm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list with one item layout. Subclasses build the holder and bind it; item clicks go
 * to the OnItemClickListener, and a non-empty payload list goes to bindPayload instead of a full
 * bind.
 */
public abstract class BaseRecycleAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<VH> {
        void onClick(VH holder, int position);
    }

    private final LayoutInflater inflater;
    private final int layoutId;
    private final List<T> data;
    private OnItemClickListener<VH> onItemClickListener;

    public BaseRecycleAdapter(Context context, int layoutId, List<T> data) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data = data;
    }

    protected abstract VH createViewHolder(ViewGroup parent, int viewType, View view);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final VH holder = createViewHolder(parent, viewType, inflater.inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time, not when the holder is made, because holders are
                // reused and rows move. NO_POSITION means the row is being removed or is not laid
                // out yet, so that click is dropped.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(holder, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindPayload(holder, position, payloads);
        }
    }

    public void bindPayload(VH holder, int position, List<Object> payloads) {
    }

    public void setOnItemClickListener(OnItemClickListener<VH> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * This is the backing list itself; edits made through it reach the screen only after a notify
     * call.
     */
    public List<T> getData() {
        return data;
    }

    /**
     * items must not be this adapter's own list: clear() runs first, so replaceData(getData())
     * leaves the adapter empty.
     */
    public void replaceData(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
