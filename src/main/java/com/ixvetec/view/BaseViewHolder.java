package com.ixvetec.view;

/**
 * Holder of the views of one row built by a {@link ViewAdapter}. The adapter keeps it as the row
 * view's tag, together with the data currently bound to the row.
 */
public class BaseViewHolder<T> {

    /** The adapter that built the holder; a row made by another adapter is never reused. */
    ViewAdapter<?> owner;

    /** The data the row shows at present. */
    T data;
}
