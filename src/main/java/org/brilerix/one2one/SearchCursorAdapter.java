/*
 * Shows search results in a list, one row per SearchResultContent with its page title and snippet.
 * Rows are reused through a holder kept in the view tag. The snippet is rendered as HTML, so the b
 * tags added by the search show as bold.
 */
package org.brilerix.one2one;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchCursorAdapter extends ArrayAdapter<SearchResultContent>{
	
	private final int layoutResourceId;
	private final Context context;
	private ArrayList<SearchResultContent> searchContents;

	public SearchCursorAdapter(Context context, int layoutResourceId,
			ArrayList<SearchResultContent> searchContents) {
		super(context, layoutResourceId, searchContents);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.searchContents = searchContents;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		   View row = convertView;
		   SearchResultHolder holder = null;
		   
		   if(row == null){
		       // The context passed to the constructor must be an Activity, because it is cast to
		       // one to get its inflater.
		       LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		       row = inflater.inflate(layoutResourceId, parent, false);
		  
		       holder = new SearchResultHolder();
		       holder.textTitle = (TextView)row.findViewById(R.id.text_book_title);
		       holder.textContent = (TextView)row.findViewById(R.id.text_book_content);
		       // The holder is stored in the tag so a recycled row skips the findViewById lookups.
		       row.setTag(holder);
		   } else {
		       holder = (SearchResultHolder)row.getTag();
		   }
		   SearchResultContent searchContent = searchContents.get(position);
		   holder.textTitle.setText(searchContent.getTitle());
		   // Html.fromHtml turns the b markup into bold text.
		   holder.textContent.setText(Html.fromHtml(searchContent.getContent()));
		   
		   return row;
	}
	
	private class SearchResultHolder
	{
		TextView textTitle;
		TextView textContent;
	}
}
