package com.ixvetec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Template for one kind of row view. getView inflates the layout when there is no reusable view,
 * builds the holder once per view (kept as the view's tag), records the bound data in it and lets
 * the subclass fill the view. A non-null convertView made by this adapter is bound in place.
 */
public abstract class ViewAdapter<T> {

    private final int layoutResourceId;
    private final Context context;

    public ViewAdapter(int layoutResourceId, Context context) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public View getView(T data, View convertView, ViewGroup parent) {
        View view = convertView;
        BaseViewHolder<T> viewHolder = ownHolder(view);
        if (viewHolder == null) {
            view = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
            viewHolder = buildViewHolder(view);
            if (viewHolder != null) {
                viewHolder.owner = this;
                view.setTag(viewHolder);
            }
        }
        if (viewHolder != null) {
            viewHolder.data = data;
        }
        View filled = fillView(data, viewHolder, view);
        return filled != null ? filled : view;
    }

    /**
     * The data bound to the row that contains this view (the row itself or one of its children).
     */
    public T getData(View view) {
        BaseViewHolder<T> viewHolder = getViewHolder(view);
        return viewHolder != null ? viewHolder.data : null;
    }

    /**
     * The holder of the row that contains this view, or null when it is not one of this adapter's
     * rows.
     */
    public BaseViewHolder<T> getViewHolder(View view) {
        View current = view;
        while (current != null) {
            BaseViewHolder<T> viewHolder = ownHolder(current);
            if (viewHolder != null) {
                return viewHolder;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private BaseViewHolder<T> ownHolder(View view) {
        if (view != null && view.getTag() instanceof BaseViewHolder
                && ((BaseViewHolder<?>) view.getTag()).owner == this) {
            return (BaseViewHolder<T>) view.getTag();
        }
        return null;
    }

    protected abstract BaseViewHolder<T> buildViewHolder(View view);

    protected abstract View fillView(T data, BaseViewHolder<T> viewHolder, View view);
}
