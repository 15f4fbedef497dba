/*
 * Tests the reading-session screens: the tracker list, the add/edit form, and the rows that
 * SessionTableHelper stores. Saving the form starts a new tracker, so the helpers always return
 * the newest tracker and callers must carry on with that one. Context menu items on a tracker row
 * are used by position: 0 resumes the session, 1 edits it, and 2 asks to delete it, with the
 * alert's buttons deciding. Resuming sets the application's active session, and later paging in
 * the reader is written back to that session's row. The final test also shows that stored names
 * must be unique and that a chosen delete survives activity recreation.
 */
package org.brilerix.one2one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Reading sessions, and adding or editing one. */
public class SessionTest extends AppTestBase {

    private static ListView list(SessionTrackerActivity tracker) {
        return (ListView) tracker.findViewById(R.id.listview_sessions);
    }

    private static void type(SessionAddActivity add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    /** Fills the form's name and details, saves, and opens the tracker that the save starts. */
    private SessionTrackerActivity save(SessionAddActivity add, String name, String details) {
        type(add, R.id.edittext_name, name);
        type(add, R.id.edittext_details, details);
        shadowOf(add).clickMenuItem(R.id.action_save);
        return next(add, SessionTrackerActivity.class);
    }

    /**
     * The returned tracker is the one started by the save, not the one passed in.
     */
    private SessionTrackerActivity addSession(SessionTrackerActivity tracker, String name, String details) {
        shadowOf(tracker).clickMenuItem(R.id.action_addsession);
        return save(next(tracker, SessionAddActivity.class), name, details);
    }

    @Test
    public void sessionsAreAddedCheckedResumedAndDeleted() {
        MainActivity reader = startReader();
        shadowOf(reader).clickMenuItem(R.id.action_sessions);
        SessionTrackerActivity tracker = next(reader, SessionTrackerActivity.class);
        tracker = addSession(tracker, "Anna", "Tuesdays");
        tracker = addSession(tracker, "Ben", "Fridays");

        ListView list = list(tracker);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The description joins the name, the title of the session's stored page and the book key;
        // a new session takes the reader's current book and page, here page 1 of "steps".
        assertEquals("Anna: Morning (steps)", ((TextView) row.findViewById(R.id.text_description)).getText().toString());
        assertEquals("Tuesdays", ((TextView) row.findViewById(R.id.text_details)).getText().toString());
        clickRow(list, 1);
        // Tapping a row makes its position the adapter's selected index, which the deletes below
        // shift.
        assertEquals(1, ((SessionCursorAdapter) list.getAdapter()).getSelectedIndex());

        contextMenu(tracker, list(tracker), 0, 0);
        Session anna = app.getActiveSession();
        assertEquals("Anna", anna.getName());
        // Resuming opens the reader on the session's book and page.
        MainActivity resumed = next(tracker, MainActivity.class);
        shadowOf(resumed).clickMenuItem(R.id.action_next);
        // One Next in the resumed reader moves the stored session from page 1 to page 2, so paging
        // updates the active session's row.
        assertEquals(2, SessionTableHelper.getSessionById(anna.getId()).getPageNumber());

        contextMenu(tracker, list(tracker), 1, 2);
        // The negative button cancels: both the table and the list keep their two rows.
        answerAlert(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, SessionTableHelper.getSessions().size());
        assertEquals(2, list.getAdapter().getCount());

        contextMenu(tracker, list(tracker), 0, 2);
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, SessionTableHelper.getSessions().size());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ben", ((Session) list.getAdapter().getItem(0)).getName());
        // Ben was selected at index 1; deleting row 0 moves him to index 0, and the selection
        // follows him.
        assertEquals(0, ((SessionCursorAdapter) list.getAdapter()).getSelectedIndex());

        contextMenu(tracker, list(tracker), 0, 2);
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, SessionTableHelper.getSessions().size());
        // With no rows left, the selected index becomes -1.
        assertEquals(-1, ((SessionCursorAdapter) list.getAdapter()).getSelectedIndex());
    }

    @Test
    public void editKeepsTheSessionId() {
        startReader();
        SessionTrackerActivity tracker = Robolectric.buildActivity(SessionTrackerActivity.class).setup().get();
        tracker = addSession(tracker, "Anna", "Tuesdays");
        Long id = SessionTableHelper.getSessions().get(0).getId();

        // Item 1 opens the form filled with the chosen session.
        contextMenu(tracker, list(tracker), 0, 1);
        SessionAddActivity edit = next(tracker, SessionAddActivity.class);
        assertEquals("Anna", ((EditText) edit.findViewById(R.id.edittext_name)).getText().toString());
        save(edit, "Anna", "Thursdays");

        // Still one row, with new details under the old id, so saving an edited session updates
        // its row instead of inserting a new one.
        assertEquals(1, SessionTableHelper.getSessions().size());
        assertEquals("Thursdays", SessionTableHelper.getSessionById(id).getDetails());
    }

    @Test
    public void emptyNameIsRefusedAndStoresNothing() {
        startReader();
        // A fresh Session with no fields set, as the tracker's add action would pass.
        Intent intent = new Intent(app, SessionAddActivity.class).putExtra("session", new Session());
        SessionAddActivity add = Robolectric.buildActivity(SessionAddActivity.class, intent).setup().get();
        type(add, R.id.edittext_details, "no name");
        shadowOf(add).clickMenuItem(R.id.action_save);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("Name is required."));
        assertEquals(0, SessionTableHelper.getSessions().size());
        // A refused save starts no tracker, so the form stays open.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void trackerFollowsChangesKeepsACollidingSessionAndDeletesTheChosenRowAfterRecreation() {
        startReader();
        ActivityController<SessionTrackerActivity> first = Robolectric.buildActivity(SessionTrackerActivity.class).setup();
        addSession(addSession(first.get(), "Anna", "Tuesdays"), "Ben", "Fridays");
        // A full pause, stop, restart and resume cycle must reload the list, which then shows both
        // added sessions.
        first.pause().stop().restart().resume();
        assertEquals(2, list(first.get()).getAdapter().getCount());

        contextMenu(first.get(), list(first.get()), 1, 1);
        SessionAddActivity edit = next(first.get(), SessionAddActivity.class);
        // Renaming Ben to "Anna" collides with the existing name; the store refuses it and the
        // SQLException text appears in a toast.
        type(edit, R.id.edittext_name, "Anna");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("SQLException"));
        assertEquals(2, SessionTableHelper.getSessions().size());
        // After the refused save both rows stay, and the second one is still named Ben.
        assertEquals("Ben", SessionTableHelper.getSessions().get(1).getName());

        contextMenu(first.get(), list(first.get()), 1, 2);
        // The delete is chosen before the activity is recreated, and confirming the alert
        // afterwards still deletes row 1, Ben.
        first.recreate();
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, SessionTableHelper.getSessions().size());
        assertEquals("Anna", SessionTableHelper.getSessions().get(0).getName());
    }
}
