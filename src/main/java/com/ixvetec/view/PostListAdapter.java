/*
 * Backs a list of thread entries where each row is drawn by one of two helper adapters, picked by
 * the item's runtime type: polls go to a PollItemViewAdapter and posts to a
 * ShowThreadItemViewAdapter. Moderation mode, the thread with its page, and the forum password are
 * all forwarded to the post helper, which holds that state.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Poll;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;

import java.util.ArrayList;
import java.util.List;

public class PostListAdapter extends ModerateArrayAdapter<Post>
{

    private ShowThreadItemViewAdapter postViewAdapter;

    private PollItemViewAdapter pollViewAdapter;

    public PostListAdapter(Activity context, Thread thread, DownloadImageListener avatarDownloadImageListener,
            CompoundButton.OnCheckedChangeListener checkedListener,PollView.PollViewListener pollViewListener)
    {
        // Starts from an empty list that items are added to later.
        this(context, thread, avatarDownloadImageListener, new ArrayList<Post>(), checkedListener,pollViewListener);
    }

    public PostListAdapter(Activity context, Thread thread, DownloadImageListener avatarDownloadImageListener,
            List<Post> posts, CompoundButton.OnCheckedChangeListener checkedListener,PollView.PollViewListener pollViewListener)
    {
        // The base adapter gets the application context and the list, while both helpers get the
        // activity itself.
        super(context.getApplicationContext(),R.id.title_text, posts);
        this.postViewAdapter = new ShowThreadItemViewAdapter(context, avatarDownloadImageListener, thread,checkedListener);
        this.pollViewAdapter =  new PollItemViewAdapter(context, pollViewListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	Object item = getItem(position);
    	// Poll is tested first, so an item that is both a Poll and a Post gets the poll row; an
    	// item of neither type returns convertView unchanged.
    	if(item instanceof Poll) {
    		convertView = this.pollViewAdapter.getView((Poll) item, convertView, parent);
    	} else if(item instanceof Post) {
    		convertView = this.postViewAdapter.getView((Post) item, convertView, parent);
    	}
        return convertView;
    }

    @Override
    public void setModerateMode(boolean moderateMode)
    {
        this.postViewAdapter.setModerateMode(moderateMode);
    }

    @Override
    public boolean isModerateMode()
    {
        return this.postViewAdapter.isModerateMode();
    }
    
    public void setThread(Thread thread, int page) {
    	this.postViewAdapter.setThread(thread, page);
    }

	public void setForumPass(String forumPass) {
		this.postViewAdapter.setForumPass(forumPass);
	}
}
