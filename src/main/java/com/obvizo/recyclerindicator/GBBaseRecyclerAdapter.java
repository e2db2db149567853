/*
 * Turns a list of arbitrary objects into rows. setObjectsData asks the subclass's
 * generateIndicator for one indicator per object, and RecyclerView then asks for counts, view
 * types, views and bindings, all answered from that list. Each indicator class gets one view type,
 * and its views come from the first indicator of that class. Binding records the indicator on the
 * holder and wires a click to the registered listener, which is told the row's current adapter
 * position.
 */
package com.obvizo.recyclerindicator;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are indicators made from the objects it is given; a click on
 * a row goes to the listener with its indicator and position.
 */
public abstract class GBBaseRecyclerAdapter extends RecyclerView.Adapter<GBRecyclerViewHolder> {

    public interface OnClickRecyclerAdapterViewListener {
        void onClickRecyclerAdapterView(View view, GBRecyclerViewIndicator indicator, int position);
    }

    /**
     * Rows in display order; setObjectsData replaces them all and removeIndicator drops one.
     */
    private final List<GBRecyclerViewIndicator> mIndicators = new ArrayList<GBRecyclerViewIndicator>();
    /**
     * Indicator classes in the order they are first met; a class's index here is its view type.
     * Entries are never removed, so a type keeps its number for the adapter's life.
     */
    private final List<Class<?>> mViewTypes = new ArrayList<Class<?>>();
    private OnClickRecyclerAdapterViewListener mListener;

    protected abstract GBRecyclerViewIndicator generateIndicator(Object objectData);

    public void setObjectsData(List<?> objectsData) {
        mIndicators.clear();
        // One indicator per object, in the list's order; a null list throws NullPointerException
        // in the loop.
        for (Object objectData : objectsData) {
            mIndicators.add(generateIndicator(objectData));
        }
        notifyDataSetChanged();
    }

    public void removeIndicator(int position) {
        // remove(int) drops by index, and a position outside 0..size-1 throws
        // IndexOutOfBoundsException. Only this row is announced, so later rows keep the positions
        // they were bound with.
        mIndicators.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
        mListener = listener;
    }

    /**
     * The position in the list of indicators of an adapter position: the same, as every row is
     * an indicator.
     */
    public int getGBListIndicatorPosition(int adapterPosition) {
        return adapterPosition;
    }

    @Override
    public int getItemCount() {
        return mIndicators.size();
    }

    /** Rows of one indicator class share their views. */
    @Override
    public int getItemViewType(int position) {
        Class<?> type = mIndicators.get(position).getClass();
        if (!mViewTypes.contains(type)) {
            mViewTypes.add(type);
        }
        return mViewTypes.indexOf(type);
    }

    @Override
    public GBRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (GBRecyclerViewIndicator indicator : mIndicators) {
            if (indicator.getClass() == mViewTypes.get(viewType)) {
                return new GBRecyclerViewHolder(indicator.createView(parent.getContext()));
            }
        }
        throw new IllegalStateException("no row of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(final GBRecyclerViewHolder holder, int position) {
        final GBRecyclerViewIndicator indicator = mIndicators.get(position);
        holder.setCurrentRecyclerViewIndicator(indicator);
        indicator.bindView(holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time rather than taken from the bound
                    // position, since removeIndicator shifts later rows without rebinding them. It
                    // can be RecyclerView.NO_POSITION (-1) while a change is pending.
                    mListener.onClickRecyclerAdapterView(v, indicator, holder.getAdapterPosition());
                }
            }
        });
    }
}
