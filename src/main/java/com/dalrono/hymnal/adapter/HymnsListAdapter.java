/*
 * Binds the title of each row in the hymns table into hymnListItemTextView of a hymn_list_item
 * row, with a database cursor as the list's data.
 */
package com.dalrono.hymnal.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import com.dalrono.hymnal.R;
import com.dalrono.hymnal.data.HymnalDBAdapter;

/** A row of hymn_list_item for every hymn; each row's id is the hymn's filename. */
public class HymnsListAdapter extends SimpleCursorAdapter {

	public HymnsListAdapter(Context context) {
		this(context, new HymnalDBAdapter(context).open().fetchAllHymns());
	}

	protected HymnsListAdapter(Context context, Cursor c) {
		// Only KEY_TITLE is bound. Flag 0 turns off auto-requery and content observing, so rows
		// inserted later appear only with a new cursor.
		super(context, R.layout.hymn_list_item, c, new String[] { HymnalDBAdapter.KEY_TITLE },
				new int[] { R.id.hymnListItemTextView }, 0);
	}
}
