/*
 * Shows a two-row menu of margin notes and highlights and opens MyStuffMarginNotesActivity with an
 * int extra "type", which picks the kind of saved item that screen lists.
 */
package org.brilerix.one2one;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MyStuffActivity extends ActionBarActivity {

    private String[] stuffs;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_mystuff);
        getSupportActionBar().setIcon(R.drawable.ic_action_read_dark);
        getSupportActionBar().setDisplayShowHomeEnabled( true );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        ListView lvMyStuffs = (ListView) findViewById( R.id.listview_mystuffs );

        String mn = getResources().getString(R.string.title_activity_mystuff_margin_notes);
        String hl = getResources().getString(R.string.title_activity_mystuff_highlights);
        // Row order fixes the type, so reordering this array changes which list each row opens:
        // row 0 is margin notes, row 1 highlights.
        stuffs = new String[] {mn, hl};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, stuffs);
        lvMyStuffs.setAdapter( adapter );
        lvMyStuffs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent sendIntent = new Intent( MyStuffActivity.this, MyStuffMarginNotesActivity.class );
                    Bundle extras = new Bundle();
                    int type=1;
                    // Maps the position to the stored MyStuff type: 0 gives 1, 1 gives 2, and any
                    // other position falls back to 1.
                    switch (position) {
                        case 0:
                            type = 1;
                            break;
                        case 1:
                            type = 2;
                            break;
                        default:
                            type = 1;
                            break;
                    }
                    // MyStuffMarginNotesActivity reads this key in onCreate and filters the
                    // database by it.
                    extras.putInt("type", type);
                    sendIntent.putExtras( extras );
                    MyStuffActivity.this.startActivity( sendIntent );
                }
                catch (Exception e) {
                }

            }
        });

    }
}
