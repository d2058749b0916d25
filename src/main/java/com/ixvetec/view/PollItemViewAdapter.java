/*
 * Renders a poll row with a PollView, replacing the base adapter's view-holder path with its own
 * getView.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Poll;

public class PollItemViewAdapter extends ViewAdapter<Poll> {
    private PollView.PollViewListener pollViewListener;

    public PollItemViewAdapter(Activity context, PollView.PollViewListener pollViewListener) {
        super(R.layout.poll_view, context);
        this.pollViewListener = pollViewListener;

    }

    @Override
    public View getView(Poll data, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a PollView, and any other type is replaced;
        // poll and listener are bound again on every call.
        if (convertView == null || !(convertView instanceof PollView)) {
            convertView = new PollView(getContext());
        }

        PollView pollView = (PollView) convertView;
        pollView.setPoll(data);
        pollView.setPollViewListener(pollViewListener);
        return convertView;
    }

    @Override
    protected BaseViewHolder<Poll> buildViewHolder(View view) {
        // getView above never calls these hooks, so they just return null.
        return null;
    }

    @Override
    protected View fillView(Poll data, BaseViewHolder<Poll> baseViewHolder, View view) {
        return null;
    }
}
