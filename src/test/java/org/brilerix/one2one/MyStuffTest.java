/*
 * Drives margin notes and highlights through the screens the way a user would. Text is selected
 * through the page's JavaScript bridge, a note is added from the reader's menu, and the result is
 * checked in the My Stuff lists and in MyStuffTableHelper. Type 1 stands for margin notes and 2
 * for highlights throughout. The tests cover opening, editing and deleting a note, keeping the two
 * types apart, and a list that reloads after a return and still deletes the chosen row after the
 * activity is recreated.
 */
package org.brilerix.one2one;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Margin notes and highlights. */
public class MyStuffTest extends AppTestBase {

    /** Selects text on the page through its JavaScript interface, then adds a note of one type. */
    private void addNote(MainActivity reader, int menuItem, String selection, String note) {
        WebView webView = (WebView) reader.findViewById(R.id.webview_main);
        ((MainActivity) shadowOf(webView).getJavascriptInterface("One2One")).getSelectedText(selection);
        shadowOf(reader).clickMenuItem(menuItem);
        answerTextDialog(note);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void notesAndHighlightsAreAddedListedOpenedEditedAndDeleted() {
        MainActivity reader = startReader();
        addNote(reader, R.id.action_add_margin_note, "little light", "Note one");
        // The highlight goes on page 2, so the final assert can show that deleting the margin note
        // leaves it alone.
        shadowOf(reader).clickMenuItem(R.id.action_next);
        addNote(reader, R.id.action_add_highlight, "the river", "Note two");

        shadowOf(reader).clickMenuItem(R.id.action_mystuff);
        MyStuffActivity myStuff = next(reader, MyStuffActivity.class);
        // Row 0 of the My Stuff list leads to the margin notes screen, which lists type 1 only.
        clickRow((ListView) myStuff.findViewById(R.id.listview_mystuffs), 0);
        MyStuffMarginNotesActivity notes = next(myStuff, MyStuffMarginNotesActivity.class);
        ListView list = (ListView) notes.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Morning", text(row, R.id.text_book_title));
        assertEquals("little light", text(row, R.id.text_the_string));
        assertEquals("Note one", text(row, R.id.text_note));
        // The id is kept so the edit below can be shown to update this row rather than add
        // another.
        Long id = ((MyStuff) list.getAdapter().getItem(0)).getId();

        clickRow(list, 0);
        // Tapping the row reopens the reader. Its subtitle, the current page header, shows the
        // note's page.
        assertEquals("Morning", next(notes, MainActivity.class).getSupportActionBar().getSubtitle());

        // Context item 1 opens the reader with the note dialog filled in; item 2 asks to delete.
        contextMenu(notes, list, 0, 1);
        next(notes, MainActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Note one", ((TextView) shadowOf(dialog).getView()).getText().toString());
        // Saving from the filled-in dialog must keep the id, the selected text and page 1, and
        // change only the note.
        answerTextDialog("Note one, edited");
        ArrayList<MyStuff> saved = MyStuffTableHelper.getMyStuffs(1);
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).getId());
        assertEquals("Note one, edited", saved.get(0).getNote());
        assertEquals("little light", saved.get(0).getTheString());
        assertEquals(1, saved.get(0).getPageNumber());

        contextMenu(notes, list, 0, 2);
        // Confirms the delete. Both the table and the open list adapter must drop the row, while
        // the highlight stays.
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, MyStuffTableHelper.getMyStuffs(1).size());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, MyStuffTableHelper.getMyStuffs(2).size());
    }

    @Test
    public void marginNotesAndHighlightsAreListedApart() {
        MainActivity reader = startReader();
        addNote(reader, R.id.action_add_margin_note, "cup of tea", "Tea");
        addNote(reader, R.id.action_add_highlight, "window", "Window");

        ArrayList<MyStuff> highlights = MyStuffTableHelper.getMyStuffs(2);
        assertEquals(1, highlights.size());
        assertEquals("Window", highlights.get(0).getNote());
        assertEquals("window", highlights.get(0).getTheString());
        assertEquals(1, MyStuffTableHelper.getMyStuffs(1).size());
    }

    @Test
    public void listFollowsANewNoteAndDeletesTheChosenRowAfterRecreation() {
        MainActivity reader = startReader();
        addNote(reader, R.id.action_add_margin_note, "little light", "Note one");
        // Both notes go on page 1 before the list screen is built.
        addNote(reader, R.id.action_add_margin_note, "window", "Note two");
        Intent intent = new Intent(app, MyStuffMarginNotesActivity.class).putExtra("type", 1);
        ActivityController<MyStuffMarginNotesActivity> notes =
                Robolectric.buildActivity(MyStuffMarginNotesActivity.class, intent).setup();

        ListView list = (ListView) notes.get().findViewById(R.id.listView);
        clickRow(list, 0);
        // The third note is added from a reader opened by tapping row 0, so it lands on that
        // note's page.
        addNote(next(notes.get(), MainActivity.class), R.id.action_add_margin_note, "cup of tea", "Note three");
        // Stopping and restarting the list must reload it, so all 3 notes show.
        notes.pause().stop().restart().resume();
        list = (ListView) notes.get().findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());

        // Asks to delete row 1, then recreates the activity before confirming. The chosen row must
        // survive recreation, leaving "Note one" and "Note three".
        contextMenu(notes.get(), list, 1, 2);
        notes.recreate();
        answerAlert(DialogInterface.BUTTON_POSITIVE);
        ArrayList<MyStuff> left = MyStuffTableHelper.getMyStuffs(1);
        assertEquals(2, left.size());
        assertEquals("Note one", left.get(0).getNote());
        assertEquals("Note three", left.get(1).getNote());
    }
}
