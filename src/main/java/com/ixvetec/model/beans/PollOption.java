package com.ixvetec.model.beans;

import java.io.Serializable;

/**
 * One option of a poll, with its votes.
 */
public class PollOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String question;
    private int votesCount;
    /** Share of the votes as text, without "%"; may be empty. */
    private String votesPercentage;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getVotesCount() {
        return votesCount;
    }

    public String getVotesPercentage() {
        return votesPercentage;
    }
}
