package com.ixvetec.view;

import android.content.Context;

import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.Thread;

import java.util.List;

/**
 * Adapter whose rows can be checked for moderation (posts, threads).
 */
public abstract class ModerateArrayAdapter<T> extends UpdatableArrayAdapter<T> {

    public ModerateArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    public abstract void setModerateMode(boolean moderateMode);

    public abstract boolean isModerateMode();

    /**
     * Whether the item is checked for moderation; posts (polls included) and threads carry the
     * flag, other rows never count as checked.
     */
    public boolean isCheckedForModerate(T item) {
        if (item instanceof Post) {
            return ((Post) item).isCheckedForModerate();
        }
        if (item instanceof Thread) {
            return ((Thread) item).isCheckedForModerate();
        }
        return false;
    }
}
