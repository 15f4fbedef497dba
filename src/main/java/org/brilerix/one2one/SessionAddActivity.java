/*
 * Screen for entering a session's name, contact and details and saving them. The Session comes
 * from the launching intent's "session" extra or, after recreation, from the saved state, and it
 * is shown in three edit fields. Edits are copied back into the Session before state is saved and
 * before it is written through SessionTableHelper. After the write, the session tracker screen
 * opens for the session's book and page.
 */
package org.brilerix.one2one;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

public class SessionAddActivity extends ActionBarActivity {


	private One2OneApp app;
	private Session session;

	private EditText editName;
	private EditText editContact;
	private EditText editDetails;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addsession);


		app = (One2OneApp) getApplicationContext();

	    getSupportActionBar().setIcon(R.drawable.ic_action_session_tracker_dark);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);



		// A default empty session, kept when the intent carries no extras.
		session = new Session();
		editName = (EditText) findViewById(R.id.edittext_name);
		editContact = (EditText) findViewById(R.id.edittext_contact);
		editDetails = (EditText) findViewById(R.id.edittext_details);

		Intent intent = getIntent();

		// A fresh start reads the intent. A recreated activity reads the state stored by
		// onSaveInstanceState, which already holds the user's edits.
		if (savedInstanceState == null) {
			Bundle extras = intent.getExtras();

			if (extras != null) {
				session = extras.getParcelable("session");
			} 
		}
		else {
			session = savedInstanceState.getParcelable("session");
		}

		setDisplayValues();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The fields are copied first so the typed text is part of the parceled session.
		populateSessionValues();
		outState.putParcelable("session", session);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_addsession, menu);
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back and leaves without saving.
                super.onBackPressed();
                break;
            case R.id.action_save:
                saveSession();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

	private void setDisplayValues(){
		editName.setText(session.getName());
		editContact.setText(session.getContact());
		editDetails.setText(session.getDetails());
	}

	/**
	 * Returns false when a name is filled in and throws when it is empty, so it never returns
	 * true. saveSession therefore either continues or jumps to its catch.
	 */
	private boolean checkSessionValues() throws One2OneDataException {

		if (editName.getText().toString().equals("")) {
			throw new One2OneDataException("Name is required.");
		}

		return false;
	}

	private void populateSessionValues(){
		session.setName(editName.getText().toString());
		session.setContact(editContact.getText().toString());
		session.setDetails(editDetails.getText().toString());
	}

	
	private void saveSession() {

		Toast toast = Toast.makeText(this, "Saving session.", Toast.LENGTH_SHORT);
		toast.show();

		try {
			if(!checkSessionValues()) {
				// The fields must be copied into the session before the database write.
				populateSessionValues();
				
				SessionTableHelper.saveSessionToDB(session);

				Intent i = new Intent(SessionAddActivity.this, SessionTrackerActivity.class);
				Bundle bundle = new Bundle();
				// These extras pass the saved session's book and page on to
				// SessionTrackerActivity.
				bundle.putLong("bookId", session.getBookId());
				bundle.putInt("pageNumber", session.getPageNumber());
				i.putExtras(bundle);
				startActivity(i);
			}

		} catch (Exception e) {
			// Any failure, including the missing name, appears as a short toast of the exception
			// text.
			toast = Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
