/*
 * Keeps the feedback text at no more than 200 characters and, after each edit, shows the running
 * count in the activity's word-limit label.
 */
package app.feedback;

import android.text.Editable;
import android.text.TextWatcher;

import com.dornezo.yunyutong.doctor.ui.feedback.FeedbackActivity;

public class FeedbackTextWatcher implements TextWatcher
{

	/* Field */
	public final FeedbackActivity activity;

	/**
	 * Constructs an instance with parent activity.
	 * @param activity the parent activity.
	 */
	public FeedbackTextWatcher(FeedbackActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		int limit = 200;
		String text = editable.toString();
		// The label is set before trimming, so pasting 250 characters first shows 250/200. The
		// delete then edits the text again, this method runs again, and the label ends at 200/200.
		activity.wordLimitView.setText(text.length() + "/" + limit);
		if (text.length() > limit)
		{
			editable.delete(limit, text.length());
		}
	}
}
