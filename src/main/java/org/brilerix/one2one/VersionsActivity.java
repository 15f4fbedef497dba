/*
 * Lists every book from the app's book helper. Tapping a book opens MainActivity with that book's
 * id, and the up button acts as back.
 */
package org.brilerix.one2one;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class VersionsActivity extends ActionBarActivity {

	/**
	 * Kept as a field so the click listener can map a tapped position back to the same list the
	 * adapter displays.
	 */
	private ArrayList<Book> books;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_versions);
		getSupportActionBar().setIcon(R.drawable.ic_action_read_dark);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		ListView lvVersions = (ListView) findViewById(R.id.listview_versions);
    	One2OneApp app = (One2OneApp) getApplicationContext();
		books = app.getBookHelper().getBooks();
		
        // simple_list_item_1 shows each Book through its toString.
        ArrayAdapter<Book> adapter = new ArrayAdapter<Book>(this, android.R.layout.simple_list_item_1, books);
        lvVersions.setAdapter(adapter);
        lvVersions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The position indexes the same list that was given to the adapter, so the two
            	// stay aligned.
            	Long bookId = books.get(position).getId();
        		try {
        			Intent i = new Intent(VersionsActivity.this, MainActivity.class);
        			// Create a new bundle to share information across activities.
        			Bundle extras = new Bundle();
        			// Only the book id is passed, with no page number.
        			extras.putLong("bookId", bookId);
        			// Add this bundle to the intent.
        			i.putExtras(extras);
        			// Start activity
        			startActivity(i);
        		} catch (Exception e) {
        			
        		}
            }
        });
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc = false;

        switch(item.getItemId()) {
            // Up behaves as back, returning to the previous activity instead of starting a new
            // one.
            case android.R.id.home:
                super.onBackPressed();
                rc = true;
                break;
            default:
                rc = super.onOptionsItemSelected(item);
                break;
        }
        
        return rc;
    }


}
