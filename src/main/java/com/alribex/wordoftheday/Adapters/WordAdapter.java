package com.alribex.wordoftheday.Adapters;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alribex.wordoftheday.Activities.WordsActivity;
import com.alribex.wordoftheday.Classes.WordItem;
import com.alribex.wordoftheday.R;

import java.util.Collections;
import java.util.List;

/**
 * Adapter class to show the received words in a list
 */

//Parent ListAdapter override methods and context
public class WordAdapter implements ListAdapter {
	private List<WordItem> mWords;
	private Context mContext;
	/**
	 * The word whose popup is open. A click sets it, dismissing the popup clears it, and the menu
	 * listener reads it.
	 */
	private WordItem mSelectedWord;

	//Constructor
	public WordAdapter(List<WordItem> words, Context context) {
		super();
		// Reverses the caller's list in place, so the caller also sees the new order, and passing
		// the same list in again flips it back.
		Collections.reverse(words); //Reversal to show the newest words first
		mWords = words;
		mContext = context;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		return mWords.size();
	}

	@Override
	public Object getItem(int position) {
		return mWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	//Fetches the elements that make up a new list item
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final WordItem thisWord = (WordItem) getItem(position);
		final ViewHolder holder;

		//Create a new convert view if the previous one can't be used
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.wordcard_layout, parent, false);

			holder = new ViewHolder();
			holder.Definition = (TextView) convertView.findViewById(R.id.tvDefinition);
			holder.Word = (TextView) convertView.findViewById(R.id.tvWord);
			holder.Menu = (ToggleButton) convertView.findViewById(R.id.cardOptions);
			holder.Date = (TextView) convertView.findViewById(R.id.word_date);

			// The tag keeps the ViewHolder, so a recycled view skips the findViewById lookups.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		//Listener to reset the popup when dismissed
		PopupMenu.OnDismissListener mCloseListener = new PopupMenu.OnDismissListener() {
			@Override
			public void onDismiss(PopupMenu menu) {
				mSelectedWord = null;
				if (holder.Menu.isChecked())
					holder.Menu.setChecked(false);
			}
		};

		//Sets up the new list item view to show the appropriate content
		holder.Word.setText(thisWord.getWord());
		holder.Definition.setText(thisWord.getDefinition());
		holder.Date.setText(thisWord.getDate());
		// The listener is replaced on every bind because a recycled view still holds the previous
		// row's listener and word.
		holder.Menu.setOnClickListener(new View.OnClickListener() {
			//Click listener for the popup menu
			@Override
			public void onClick(View v) {
				mSelectedWord = thisWord;
				PopupMenu cardOptions = new PopupMenu(mContext, v);
				cardOptions.setOnMenuItemClickListener(mCardMenuClickListener);
				cardOptions.setOnDismissListener(mCloseListener);
				cardOptions.inflate(R.menu.card);
				cardOptions.show();
			}
		});

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return mWords.isEmpty();
	}

	//The text and button that make up the list item's view
	public static class ViewHolder {
		TextView Word, Definition, Date;
		ToggleButton Menu;
	}

	//Listener for the list item popup menu buttons
	PopupMenu.OnMenuItemClickListener mCardMenuClickListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
				case R.id.card_open_wiktionary:
					Intent iBrowser = new Intent(Intent.ACTION_VIEW);
					// Spaces become underscores in the page path, e.g. "ice cream" opens
					// ".../wiki/ice_cream".
					iBrowser.setData(Uri.parse("https://en.wiktionary.org/wiki/" + mSelectedWord.getWord().replace
							(' ', '_')));
					mContext.startActivity(iBrowser);
					return true;
				case R.id.card_create_vignette:
					((WordsActivity) mContext).createVignette(mSelectedWord);
					return true;
			}

			return false;
		}
	};
}
