/*
 * Shows a poll question in one view that switches between a checkbox list for voting and a bar
 * list of results. setPoll is the entry point, and the results and back buttons re-run it through
 * setShowResults, so every state change rebuilds from the current poll and the isShowResults flag.
 * Checkbox changes keep selectedIds in step and gate the vote button. The vote button hands the
 * poll and the selection to the registered PollViewListener.
 */
package com.ixvetec.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Poll;
import com.ixvetec.model.beans.PollOption;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

public class PollView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * True after the results button is pressed; results also show without it once the poll was
	 * voted on or is inactive.
	 */
	private boolean isShowResults;

	private boolean isMultipleSelect = false;

	private LinearLayout pollOptions;

	private LinearLayout pollResults;

	private Poll poll;

	private LayoutInflater inflater;

	private TextView textQuestion;

	private Button buttonVote;

	private Button buttonViewResults;

	private Button buttonBack;

	private PollViewListener pollViewListener;

	/**
	 * Option ids as strings, in selection order; this same list object is passed to onVote, so
	 * later checkbox changes alter what the listener holds.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();

	/**
	 * Set while onCheckedChanged checks and unchecks boxes itself, so the callbacks those
	 * setChecked calls fire are ignored instead of recursing.
	 */
	private boolean isUpdatingCheckboxes;

	public interface PollViewListener {
		public void onVote(PollView pollView,Poll poll,List<String> selectedIds);
	}

	public PollView(Context context, AttributeSet attrs) {
		this(context, attrs, 1);

	}

	public PollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.inflater.inflate(R.layout.poll_view, this, true);
		textQuestion = (TextView) findViewById(R.id.text_question);
		buttonVote = (Button) findViewById(R.id.vote_button);
		buttonViewResults = (Button) findViewById(R.id.view_results_button);
		buttonBack = (Button) findViewById(R.id.back_button);
		pollOptions = (LinearLayout) findViewById(R.id.poll_options);
		pollResults = (LinearLayout) findViewById(R.id.poll_results);
		buttonVote.setOnClickListener(this);
		buttonViewResults.setOnClickListener(this);
		buttonBack.setOnClickListener(this);
	}

	public PollView(Context context) {
		this(context, null);
	}
	
	public void setPollViewListener(PollViewListener pollViewListener) {
		this.pollViewListener = pollViewListener;
	}

	public Poll getPoll() {
		return poll;
	}

	/**
	 * A null poll is ignored and the current views stay as they are. A poll with the same id keeps
	 * the built checkboxes and the selection, which is how going to results and back preserves
	 * choices.
	 */
	public void setPoll(Poll poll) {
		if(poll != null) {
			// Another poll's checkboxes and selection are not carried over to this one.
			if (this.poll == null || !TextUtils.equals(this.poll.getId(), poll.getId())) {
				pollOptions.removeAllViews();
				selectedIds.clear();
			}
			this.poll = poll;
			isMultipleSelect = poll.isMultipleSelect();
			if (!TextUtils.isEmpty(poll.getQuestion())) {
				textQuestion.setText(poll.getQuestion());
				textQuestion.setVisibility(View.VISIBLE);
			} else {
				textQuestion.setVisibility(View.GONE);
			}
			// Once the user has voted, the whole action bar is hidden, so none of the vote,
			// results or back buttons can be reached.
			if(poll.isHasVoted()){
				findViewById(R.id.container_poll_actions).setVisibility(View.GONE);
			} else {
				findViewById(R.id.container_poll_actions).setVisibility(View.VISIBLE);
				if(isShowResults) {
					buttonViewResults.setVisibility(View.GONE);
					buttonVote.setVisibility(View.GONE);
					buttonBack.setVisibility(View.VISIBLE);
				} else {
					buttonViewResults.setVisibility(View.VISIBLE);
					buttonVote.setVisibility(View.VISIBLE);
					buttonBack.setVisibility(View.GONE);
					// Voting needs a selected option and a logged-in user.
					enableVoteButton(!selectedIds.isEmpty());
				}
			}
			createPollOptionsView();
		}
	}

	private void createPollOptionsView() {
		// Results replace voting in three cases: results were asked for, the user already voted,
		// or the poll is no longer active.
		if (isShowResults || poll.isHasVoted() || !poll.isActive()) {
			pollResults.setVisibility(View.VISIBLE);
			createPollOptionsResultsView();
		} else {
			pollResults.setVisibility(View.GONE);
			createPollVoteOptionsView();
		}
	}

	private void createPollVoteOptionsView() {
		// Options are rebuilt only when the count differs (or setPoll cleared them for another
		// poll), so returning from results keeps the existing checkboxes and their checked state.
		// The count comes from getOptions() while the rows come from getPollOptions().
		if (pollOptions.getChildCount() != poll.getOptions().size()) {
			pollOptions.removeAllViews();
			for (PollOption option : poll.getPollOptions()) {
				View viewPollOption = inflater.inflate(R.layout.listitem_poll_option, null, false);
				CheckBox checkBox = (CheckBox) viewPollOption.findViewById(android.R.id.checkbox);
				checkBox.setText(option.getQuestion());
				// The option is kept in the tag so onCheckedChanged can get its id from the box
				// alone.
				checkBox.setTag(option);
				checkBox.setOnCheckedChangeListener(this);
				pollOptions.addView(viewPollOption);
			}
		}
	}

	/**
	 * Unlike the vote list, result rows are rebuilt on every call, so counts always come from the
	 * poll passed last.
	 */
	private void createPollOptionsResultsView() {
		List<PollOption> options = poll.getPollOptions();
		int totalVotes = poll.getNumberVotes();
		if (pollResults.getChildCount() != 0) {
			pollResults.removeAllViews();
		}
		for (int i = 0; i < options.size(); i++) {
			PollOption option = options.get(i);
			View viewPollOption = inflater.inflate(R.layout.listitem_poll_result, null, false);
			TextView label = (TextView) viewPollOption.findViewById(R.id.text_value);
			TextView count = (TextView) viewPollOption.findViewById(R.id.text_count);
			TextView percentage = (TextView) viewPollOption.findViewById(R.id.text_percentage);
			ProgressBar progress = (ProgressBar) viewPollOption.findViewById(android.R.id.progress);
			// Each bar's maximum is the poll's total, so an option with 3 of 10 votes fills three
			// tenths of its bar.
			progress.setMax(totalVotes);
			progress.setProgress(option.getVotesCount());
			label.setText(option.getQuestion());
			// The percentage is shown as the option gives it, with only a % suffix added; an empty
			// value leaves the field blank rather than a lone %.
			if (!TextUtils.isEmpty(option.getVotesPercentage())) {
				percentage.setText(option.getVotesPercentage() + "%");
			} else {
				percentage.setText("");
			}
			count.setText(getContext().getString(R.string.number_of_votes,
			        String.valueOf(option.getVotesCount())));
			pollResults.addView(viewPollOption);
		}
	}

	/**
	 * Re-runs setPoll with the same poll so the buttons and the options area are redone for the
	 * new mode; the unchanged id keeps the checkboxes.
	 */
	private void setShowResults(boolean isShowResults) {
		this.isShowResults = isShowResults;
		setPoll(poll);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!isUpdatingCheckboxes){
			PollOption option = (PollOption) buttonView.getTag();
			String id = "" + option.getId();
			if(isMultipleSelect){
				// In multiple mode only this option's entry changes: it is removed here and added
				// back below if still checked.
				selectedIds.remove(id);
			} else {
				// disable multiple options
				selectedIds.clear();
				// Every box but the clicked one is unchecked with the guard set; e.g. with A
				// checked, checking B leaves only B checked and selectedIds holding just B's id.
				isUpdatingCheckboxes = true;
				for(int i=0;i<pollOptions.getChildCount();i++){
					CheckBox checkBox = (CheckBox) pollOptions.getChildAt(i).findViewById(android.R.id.checkbox);
					if(checkBox!=null) {
						PollOption checkBoxOption = (PollOption) checkBox.getTag();
						if(checkBoxOption.getId()==option.getId()) {
							checkBox.setChecked(isChecked);
						} else {
							checkBox.setChecked(false);
						}
					}
				}
				isUpdatingCheckboxes = false;
			}
			if(isChecked){
				selectedIds.add(id);
			}
			// An empty selection, as after unchecking the only checked box, disables voting.
			enableVoteButton(!selectedIds.isEmpty());
		}
	}
	
	/**
	 * Reads the login state on each call, so the button follows the current session; it is enabled
	 * only when a user is logged in and enabled is true.
	 */
	public void enableVoteButton(boolean enabled){
		IAuthenticator authenticator = ServicesManager.getAuthenticator();
		boolean isUserLogged = authenticator.isUserLogged();
		buttonVote.setEnabled(isUserLogged && enabled);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.view_results_button: {
				Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_right);
				pollResults.setAnimation(slideIn);
				setShowResults(true);
				break;
			}
			case R.id.back_button: {
				Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_right);
				pollResults.setAnimation(slideOut);
				setShowResults(false);
				break;
			}
			case R.id.vote_button: {
				if(pollViewListener != null) {
					// Without a listener the vote button does nothing; this view neither sends the
					// vote nor changes hasVoted.
					pollViewListener.onVote(this,poll,selectedIds);
				}
				break;
			}
		}
	}
}
