package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The poll of a thread. It extends Post so that it can be shown in the thread's post list.
 */
public class Poll extends Post {

    private static final long serialVersionUID = 1L;

    private String id;
    private String question;
    private boolean multipleSelect;
    private boolean hasVoted;
    private boolean active;
    private int numberVotes;
    private List<PollOption> pollOptions = new ArrayList<PollOption>();

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isMultipleSelect() {
        return multipleSelect;
    }

    public boolean isHasVoted() {
        return hasVoted;
    }

    public void setHasVoted(boolean hasVoted) {
        this.hasVoted = hasVoted;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Total number of votes.
     */
    public int getNumberVotes() {
        return numberVotes;
    }

    /**
     * The same list as getPollOptions().
     */
    public List<PollOption> getOptions() {
        return getPollOptions();
    }

    public List<PollOption> getPollOptions() {
        if (pollOptions == null) {
            pollOptions = new ArrayList<PollOption>();
        }
        return pollOptions;
    }
}
