/*
 * Narrows the hymn list by giving the superclass a filtered cursor instead of every hymn.
 */
package com.dalrono.hymnal.adapter;

import android.content.Context;

import com.dalrono.hymnal.data.HymnalDBAdapter;

/** The hymns whose title contains query (lower-cased and trimmed), as rows of HymnsListAdapter. */
public class HymnsSearchListAdapter extends HymnsListAdapter {

	public HymnsSearchListAdapter(Context context, String query) {
		// The query reaches fetchHymns unchanged, and only the title is lower-cased there, so the
		// caller must lower-case and trim it for matches.
		super(context, new HymnalDBAdapter(context).open().fetchHymns(query));
	}
}
