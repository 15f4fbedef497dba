/*
 * Lists the saved items of one type, margin notes or highlights, and lets the user open, edit or
 * delete them. The type comes from the launching intent or the saved state, and onResume reloads
 * the list from MyStuffTableHelper each time. A tap or the view menu entry opens MainActivity at
 * the item's book and page, while edit passes the whole item. Delete stores the row position, asks
 * for confirmation, and removes the item in onDialogPositiveClick.
 */
package org.brilerix.one2one;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class MyStuffMarginNotesActivity extends ActionBarActivity implements
        AlertDialogFragment.AlertDialogListener {
    private One2OneApp app;
    private ListView mListView;
    /**
     * Rebuilt in each displayResults call; the context menu and the delete callback look items up
     * in it by list position.
     */
    private MyStuffCursorAdapter myStuffAdapter;
    /**
     * Position of the item waiting for delete confirmation, kept in the saved state so it survives
     * recreation while the dialog is open.
     */
    private int deleteMyStuffPosition;
    /**
     * MyStuff type being listed: 1 for margin notes, 2 for highlights.
     */
    private int type;

    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView(R.layout.search_listview);
        app = (One2OneApp) getApplicationContext();
        getSupportActionBar().setIcon(R.drawable.ic_action_mystuff_dark);
        getSupportActionBar().setDisplayShowHomeEnabled( true );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        mListView = (ListView) findViewById( R.id.listView );
        mListView.setFastScrollEnabled( true );

        // Long-pressing a row opens the menu inflated in onCreateContextMenu.
        registerForContextMenu( mListView );
        Intent intent = getIntent();
        // A fresh start reads the intent, and a recreation reads the saved bundle instead.
        if (savedInstanceState == null) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                type = 1;
            }
            else {
                // If the extras lack "type", getInt returns 0, which gets the highlights title and
                // a query for type 0.
                type = extras.getInt("type");
            }
        } else {
            type = savedInstanceState.getInt("type");
            deleteMyStuffPosition = savedInstanceState.getInt("deleteMyStuffPosition");
        }
        // Only type 1 gets the margin notes title; every other value shows highlights.
        if (type==1) {
            getSupportActionBar().setTitle( R.string.title_activity_mystuff_margin_notes );
        }
        else {
            getSupportActionBar().setTitle( R.string.title_activity_mystuff_highlights );
        }

    }

    @Override
    protected void onSaveInstanceState( Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onCreate reads back after recreation.
        outState.putInt( "type", this.type);
        outState.putInt( "deleteMyStuffPosition", this.deleteMyStuffPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes changes made while another screen was on top show when
        // the user returns.
        displayResults();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // handled is always false, so the result is whatever the superclass returns.
        return super.onKeyDown( keyCode, event ) || handled;
    }

    @Override
    public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
        super.onCreateContextMenu( menu, v, menuInfo );
        getMenuInflater().inflate( R.menu.context_menu_session, menu );
    }

    @Override
    public boolean onContextItemSelected( MenuItem item ) {
        boolean handled = false;
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.position is the long-pressed row and is used to fetch its item from the adapter.
        MyStuff myStuff = myStuffAdapter.getItem( info.position );
        switch( item.getItemId() ) {
            case R.id.menu_resume_session:
                // View the myStuff
                viewMyStuff( myStuff );
                handled = true;
                break;
            case R.id.menu_edit_session:
                // Edit the myStuff
                editMyStuff( myStuff );
                handled = true;
                break;
            case R.id.menu_delete_session:
                // Ask for confirmation; the dialog callback does the delete
                deleteMyStuff( info.position );
                handled = true;
                break;
            default:
                handled = super.onContextItemSelected( item );
        }
        return handled;
    }

    private void displayResults() {
        // The list is loaded from the database, for this activity's type, each time it resumes.
        ArrayList<MyStuff> myStuffs = MyStuffTableHelper.getMyStuffs( this.type );
        // A new adapter over a freshly read list replaces the old one on every resume.
        myStuffAdapter = new MyStuffCursorAdapter(this, R.layout.mystuff_list_item, myStuffs);

        mListView.setAdapter( myStuffAdapter );

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the reader at the item's page by passing bookId and pageNumber as extras.
                MyStuff myStuff = (MyStuff) parent.getItemAtPosition(position);
                Intent sendIntent = new Intent( MyStuffMarginNotesActivity.this, MainActivity.class );
                Bundle extras = new Bundle();
                extras.putLong( "bookId", myStuff.getBookId());
                extras.putInt("pageNumber", myStuff.getPageNumber());
                sendIntent.putExtras( extras );
                MyStuffMarginNotesActivity.this.startActivity( sendIntent );
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Uses the same extras as a row tap, so viewing from the menu and tapping a row behave alike.
     */
    private void viewMyStuff( MyStuff myStuff ) {
        Intent i = new Intent( this, MainActivity.class );
        Bundle extras = new Bundle();
        extras.putLong( "bookId", myStuff.getBookId() );
        extras.putInt("pageNumber", myStuff.getPageNumber());
        i.putExtras(extras);
        this.startActivity(i);
    }

    private void editMyStuff( MyStuff myStuff ) {
        try {
            Intent i = new Intent( this, MainActivity.class );
            Bundle extras = new Bundle();
            // The item is passed as a Parcelable under the key "myStuff"; the reader opens at its
            // page with its note dialog filled in.
            extras.putParcelable( "myStuff", myStuff);
            i.putExtras( extras );
            this.startActivity( i );
        }
        catch (Exception e) {
        }
    }

    /**
     * The dialog is shown before the position is stored, but both happen before the user can
     * answer, so the callback sees this position.
     */
    private void deleteMyStuff( int position ) {
        confirmMyStuffDelete();
        deleteMyStuffPosition = position;
    }

    public void confirmMyStuffDelete() {
        DialogFragment dialog = new AlertDialogFragment();
        Bundle args = new Bundle();
        // The arguments are string resource ids, not text.
        args.putInt( "title", R.string.session_delete_title );
        args.putInt("message", R.string.session_delete_msg);

        dialog.setArguments( args );
        dialog.onAttach( this );
        dialog.show( getSupportFragmentManager(), "AlertDialogFragment" );
    }

    public void onDialogPositiveClick(DialogFragment dialog) {
        try {
            // Deletes the database row first and then removes the item from the adapter, which
            // refreshes the list; if the delete throws, the item stays listed.
            MyStuff myStuff = myStuffAdapter.getItem( this.deleteMyStuffPosition );
            MyStuffTableHelper.deleteMyStuff( myStuff );
            myStuffAdapter.remove( myStuff );
        }
        catch (Exception e) {
        }
    }

    /**
     * Cancelling leaves the list and the stored position unchanged.
     */
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

}
