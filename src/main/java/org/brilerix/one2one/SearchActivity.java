/*
 * Lists the hits of the query in the intent's "query" extra within the active book. Tapping a hit
 * opens MainActivity at that hit's page.
 */
package org.brilerix.one2one;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The results are fetched once, in onCreate, for the active book. The same list backs the adapter
 * and the click handler, so a clicked position indexes straight into it.
 */
public class SearchActivity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_listview);

        final One2OneApp app = (One2OneApp) getApplicationContext();
        String query = getIntent().getStringExtra("query");
        getSupportActionBar().setSubtitle(query);
        final ArrayList<SearchResultContent> results =
                PageContentTableHelper.getContents(query, app.getBookHelper().getActiveBook().getId());

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new SearchCursorAdapter(this, R.layout.search_list_item, results));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(SearchActivity.this, MainActivity.class);
                // Sending "bookId" as well as "pageNumber" makes MainActivity.onCreate set the
                // active book again before it moves to the hit's page. This is the same path an
                // opened note takes.
                i.putExtra("bookId", app.getBookHelper().getActiveBook().getId());
                i.putExtra("pageNumber", results.get(position).getPageNumber());
                startActivity(i);
            }
        });
    }
}
