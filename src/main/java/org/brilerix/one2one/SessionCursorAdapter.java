/*
 * Shows sessions in a list with description, details and a check mark on one selected row. Callers
 * move the check with setSelectedIndex, which redraws the list. Rows reuse a holder stored in the
 * view tag.
 */
package org.brilerix.one2one;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SessionCursorAdapter extends ArrayAdapter<Session> {

	private final int layoutResourceId;
	private final Context context;
	private ArrayList<Session> sessions;
	/**
	 * Starts at 0, so the first row shows the check until setSelectedIndex is called; -1 checks no
	 * row.
	 */
	private int selectedIndex;

	public SessionCursorAdapter(Context context, int layoutResourceId,
			ArrayList<Session> sessions) {
		super(context, layoutResourceId, sessions);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.sessions = sessions;
	}

	public void setSelectedIndex(int index)
	{
		this.selectedIndex = index;
		// Makes the list call getView again so the mark moves to the new row.
		this.notifyDataSetChanged();
	}

	public int getSelectedIndex()
	{
		return this.selectedIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View row = convertView;
		SessionHolder holder = null;

		if(row == null){
			// The context must be an Activity, because it is cast to one for its inflater.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new SessionHolder();
			holder.textDescription = (TextView)row.findViewById(R.id.text_description);
			holder.textDetails = (TextView)row.findViewById(R.id.text_details);
			holder.imageSelected = (ImageView) row.findViewById(R.id.image_check);
			row.setTag(holder);
		} else {
			holder = (SessionHolder)row.getTag();
		}
		Session session = sessions.get(position);

		holder.textDescription.setText(session.getDescription());
		holder.textDetails.setText(session.getDetails());

		// set selected icon
		if (selectedIndex != -1 && position == selectedIndex)
		{
			// Visibility is set on every row in both branches, since a recycled row may still show
			// the mark from its earlier position.
			holder.imageSelected.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.imageSelected.setVisibility(View.GONE);
		}

		return row;
	}

	private class SessionHolder
	{
		TextView textDescription;
		TextView textDetails;
		ImageView imageSelected;
	}
}
