package app.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BaseListAdapter;

import com.dornezo.yunyutong.doctor.R;

/**
 * Single-choice list of feedback styles. selectedIndex starts at 0, so the first style is
 * preselected.
 */
public class StyleAdapter extends BaseListAdapter
{

	/* Fields */
	public Context context;
	public int selectedIndex = 0;

	/**
	 * Constructs an instance with parent context.
	 * @param context the parent context.
	 */
	public StyleAdapter(Context context)
	{
		this.context = context;
	}

	/**
	 *	Binds current item data to target view.
	 *
	 *	@param	holder		The target view.
	 *	@param	position	Index to locate item data in the set.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		StyleHolder sHolder = (StyleHolder)(holder);
		sHolder.checkBox.setText((String) items.get(position));
		// The listener is removed before setChecked so that binding does not fire it and loop back
		// into notifyDataSetChanged.
		sHolder.checkBox.setOnCheckedChangeListener(null);
		if (selectedIndex == position)
		{
			sHolder.checkBox.setChecked(true);
		}
		else
		{
			sHolder.checkBox.setChecked(false);
		}
		sHolder.checkBox.setOnCheckedChangeListener(new StyleCheckListener(this, position));
	}

	/**
	 *	Creates a new view that should be sent to a RecyclerView.
	 *
	 * @param	parent		Parent view.
	 * @param	viewType	Type of the view.
	 * @return	The new created item.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new StyleHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_style, parent, false));
	}

	public class StyleHolder extends RecyclerView.ViewHolder
	{
		public CheckBox checkBox;
		/**
		 * Default constructor with parent view.
		 *
		 * @param rootView the item view.
		 */
		public StyleHolder(View rootView)
		{
			super(rootView);
			this.checkBox = rootView.findViewById(R.id.cbFeedbackName);
		}
	}
}
