/*
 * Builds list rows for MyStuff items and reuses recycled rows through a tag holder. Each row is
 * filled with the page title, the marked text tinted by type, and the note rendered from HTML.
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

public class MyStuffCursorAdapter extends ArrayAdapter<MyStuff> {

    /**
     * Same list handed to the superclass, so getView reads the items the ArrayAdapter indexes.
     */
    private ArrayList<MyStuff> myStuffs;

    /**
     * Caches the row's three text views, so a recycled row skips findViewById.
     */
    private class MyStuffHolder {
        TextView textTitle;
        TextView textTheString;
        TextView textNote;
    }

    private final int layoutResourceId;
    private final Context context;

    public MyStuffCursorAdapter(Context context, int textViewResourceId, ArrayList<MyStuff> items) {
        super(context, textViewResourceId, items);
        layoutResourceId = textViewResourceId;
        this.context = context;
        myStuffs = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        MyStuffHolder holder = null;

        if (row == null) {
            // The context must be an Activity, because its layout inflater is used.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new MyStuffHolder();
            holder.textTitle = (TextView) row.findViewById( R.id.text_book_title );
            holder.textTheString = (TextView) row.findViewById( R.id.text_the_string );
            holder.textNote = (TextView) row.findViewById( R.id.text_note );

            row.setTag( holder );
        } else {
            holder = (MyStuffHolder) row.getTag();
        }

        MyStuff myStuff = myStuffs.get(position);
        String bookTitle = myStuff.getTitle();
        holder.textTitle.setText( bookTitle );
        holder.textTheString.setText( myStuff.getTheString() );
        // Both branches set a colour, so a recycled row never keeps the previous item's tint; type
        // 1 is margin notes and any other value highlights.
        if (myStuff.getType() == 1) {
            holder.textTheString.setBackgroundResource( R.color.margin_notes );
        }
        else {
            holder.textTheString.setBackgroundResource( R.color.highlights );
        }
        // The note is parsed as HTML, so tags in it are rendered rather than shown as text.
        holder.textNote.setText(Html.fromHtml(myStuff.getNote()) );
        return row;
    }

}
