/*
 * Lists every stored session so the user can resume, edit, add or delete one. onCreate takes the
 * book and page from the active book; onResume loads all sessions into a SessionCursorAdapter, and
 * then highlights the app's active session. Resuming makes the session active on the app and opens
 * MainActivity at that session's book and page. Adding or editing passes a Session parcel to
 * SessionAddActivity. Deleting takes two steps: the context menu records the row position, and the
 * dialog's positive callback removes that session from both the database and the list.
 */
package org.brilerix.one2one;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class SessionTrackerActivity extends ActionBarActivity implements AlertDialogFragment.AlertDialogListener {

	/**
	 * Zero means not yet set. Both fields start at zero here, so onCreate always fills them from
	 * the active book.
	 */
	private Long bookId = 0L;
	private int pageNumber = 0;
	private One2OneApp app;
	private ListView mListView;
	private SessionCursorAdapter sessionsAdapter;
	/**
	 * Carries the long-pressed row from the context menu to the confirmation callback, which
	 * arrives later.
	 */
	private int deleteSessionPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sessiontracker);
		app = (One2OneApp) getApplicationContext();
		getSupportActionBar().setIcon(R.drawable.ic_action_read_dark);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Session Tracker");
		
		mListView = (ListView) findViewById(R.id.listview_sessions);
		registerForContextMenu(mListView);
		mListView.setOnItemClickListener(new SessionClickListener());
		
		if (savedInstanceState != null) {
			deleteSessionPosition = savedInstanceState.getInt("deleteSessionPosition");
		}
		if (bookId == 0) {
			bookId = app.getBookHelper().getActiveBook().getId();
		}
		if (pageNumber == 0) {
			pageNumber = app.getBookHelper().getActiveBook().getCurrentPageNumber();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("deleteSessionPosition", deleteSessionPosition);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must run before setActiveSession, which looks the active session up in the adapter
		// created here.
		displayResults();
		setActiveSession();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.context_menu_session, menu);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.position is the row that was long-pressed.
		Session session = sessionsAdapter.getItem(info.position);
	    switch (item.getItemId()) {
	        case R.id.menu_resume_session:
	        case R.id.menu_edit_session:
	            // Resume and edit share one case and then branch on the item id.
	            if (item.getItemId() == R.id.menu_resume_session) resumeSession(session); else editSession(session);
	            return true;
	        case R.id.menu_delete_session:
	        	deleteSession(info.position);
	        	return true;
	        default:
	            return super.onContextItemSelected(item);
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_sessiontracker, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_versions:
			goToVersionsPage();
			return true;
		case R.id.action_addsession:
			addSession();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	
	private void goToVersionsPage() {
		try {
			Intent i = new Intent(this, VersionsActivity.class);
			// Start activity
			startActivity(i);
		} catch (Exception e) {

		}
	}
	private void addSession() {
		try {
			Session session = new Session();
			// The new session is prefilled with the book and page this screen was opened for.
			session.setBookId(bookId);
			session.setPageNumber(pageNumber);
			Intent i = new Intent(this, SessionAddActivity.class);
			Bundle extras = new Bundle();
			extras.putParcelable("session", session);
			i.putExtras(extras);
			startActivity(i);
		} catch (Exception e) {

		}
	}

	private void displayResults() {
		ArrayList<Session> sessions = SessionTableHelper.getSessions();

		sessionsAdapter = new SessionCursorAdapter(this, R.layout.session_list_item, sessions);

		mListView.setAdapter(sessionsAdapter);
	}

	private void setActiveSession() {
		Session activeSession = app.getActiveSession();
		// Skips highlighting when nothing is active or the list was never built.
		if (activeSession != null && sessionsAdapter != null) {
			int index = getIndexOfSession(activeSession);
			sessionsAdapter.setSelectedIndex(index);
		}
	}

	/**
	 * Returns the adapter position of the session with the same id, or -1 when there is none. The
	 * == check catches the same Long object, and equals catches equal values held in different
	 * Long objects.
	 */
	private int getIndexOfSession(Session activeSession) {
		int i;
		for (i = 0; i < sessionsAdapter.getCount(); i++) {
			Session session = sessionsAdapter.getItem(i);
			if (session.getId() == activeSession.getId()
					|| (session.getId() != null && session.getId().equals(activeSession.getId()))) return i;
		}
		
		return -1;
	}

	private class SessionClickListener implements AdapterView.OnItemClickListener  {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			sessionsAdapter.setSelectedIndex(position);
		}
	}
	private void resumeSession(Session session) {
		app.setActiveSession(session);

		Intent i = new Intent(this, MainActivity.class);
		Bundle extras = new Bundle();
		extras.putLong("bookId", session.getBookId());
		extras.putInt("pageNumber", session.getPageNumber());
		i.putExtras(extras);
		
		startActivity(i);
	}
	private void editSession(Session session) {
		try {
			Intent i = new Intent(this, SessionAddActivity.class);
			Bundle extras = new Bundle();
			extras.putParcelable("session", session);
			i.putExtras(extras);
			startActivity(i);
		} catch (Exception e) {

		}
	}
	/**
	 * show() only schedules the dialog, so the position is stored before the user can confirm.
	 */
	private void deleteSession(int position) {
		// Confirm before deleting
		confirmSessionDelete();
		
		deleteSessionPosition = position;
	}
	public void confirmSessionDelete() {
		// Show warning dialog box before deleting
		AlertDialogFragment dialogFragment = new AlertDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("title", R.string.session_delete_title);
		bundle.putInt("message", R.string.session_delete_msg);
		dialogFragment.setArguments(bundle);
		dialogFragment.onAttach(this);
		dialogFragment.show(getSupportFragmentManager(),"AlertDialogFragment"); 
	}
	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// Any failure, including SQLException from the database delete, is swallowed. If the
		// delete throws, the list removal is skipped, so the list and the table stay in step.
		try {
			// The stored position is read against the adapter as it stands now.
			Session session = sessionsAdapter.getItem(deleteSessionPosition);
			// Delete the session
			SessionTableHelper.deleteSession(session);
			// Remove from the list
			sessionsAdapter.remove(session);
			// Clear the selection if the deleted session was selected; a selection below it moves
			// up one row with its session
			if (deleteSessionPosition == sessionsAdapter.getSelectedIndex()) {
				sessionsAdapter.setSelectedIndex(-1);
			} else if (deleteSessionPosition < sessionsAdapter.getSelectedIndex()) {
				sessionsAdapter.setSelectedIndex(sessionsAdapter.getSelectedIndex() - 1);
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * Cancelling leaves the list and table unchanged. deleteSessionPosition keeps its old value
	 * until the next delete.
	 */
	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
	}

}
