/*
 * Exercises the notepad sub-tab: a list screen of stored notes and an editor it starts for a
 * result. start opens MainView and then the list from a tab intent wrapped for
 * NotepadListController, keeping that list activity in a field; open records the editor's intent
 * so finished can hand the editor's result back to that list by hand. Notes are checked both on
 * screen and in StorageKeeper, and every step that needs the list to reload waits with listed.
 */
package com.prisalor.forms;

import static com.prisalor.TestSupport.launch;
import static com.prisalor.TestSupport.startMain;
import static com.prisalor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalor.AppTestRunner;
import com.prisalor.api.ViewControllerUtils;
import com.prisalor.layout.R;
import com.prisalor.layout.views.notepad.NotepadEditView;
import com.prisalor.layout.views.notepad.NotepadListView;
import com.prisalor.layout.views.notepad.NotepadItem;
import com.prisalor.storage.StorageKeeper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class NotepadTest {
    /**
     * The list activity from the latest start; open, back and finished all use it, so start must
     * run first.
     */
    private NotepadListView list;
    /**
     * Intent of the editor now open, needed to route its result back to the list.
     */
    private Intent editing;

    /** Starts the app and opens its "Notepad" home sub-tab, which lists n notes. */
    private void start(int n) {
        startMain(null);
        Intent tab = new Intent().putExtra("TAB_UNIQUE_ID", 23L).putExtra("TAB_LABEL", "Notepad")
                .putExtra("TAB_SPECIAL_ID", "23");
        list = launch(ViewControllerUtils.wrapIntentByController(
                RuntimeEnvironment.getApplication(), tab, "NotepadListController"));
        // Waits for the n rows so later steps see the loaded list.
        listed(n);
    }

    private ListView rows() {
        return (ListView) list.findViewById(R.id.list_view);
    }

    private void listed(final int n) {
        // getChildCount counts the rows laid out and getCount the adapter's items; both must equal
        // n, but for zero notes only the laid-out count is checked.
        waitFor(n + " notes", () -> rows().getChildCount() == n && (n == 0 || rows().getCount() == n));
    }

    private String row(int i, int id) {
        // Reads from laid-out child views, so i must be a row already on screen.
        return ((TextView) rows().getChildAt(i).findViewById(id)).getText().toString();
    }

    private static NotepadItem stored(int i) {
        return StorageKeeper.instance().getNotes().get(i);
    }

    /** Opens the editor on a new note (position -1) or on the listed note. */
    private NotepadEditView open(int position) {
        if (position < 0) {
            list.findViewById(R.id.add_note).performClick();
        } else {
            // Clicks with the row's view and with both position and id set to the position, as a
            // tap on that row would.
            rows().performItemClick(rows().getChildAt(position), position, position);
        }
        // The editor is started for a result, so its intent comes from the for-result queue and is
        // kept in editing for finished.
        editing = shadowOf(list).getNextStartedActivityForResult().intent;
        return launch(editing);
    }

    private static EditText text(Activity editor) {
        return (EditText) editor.findViewById(R.id.edit_text);
    }

    private void back(NotepadEditView editor) {
        // Back is the step that saves the typed text, as add relies on.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        finished(editor);
    }

    /** The editor has closed: its result goes to the list. */
    private void finished(Activity editor) {
        // Idles the main looper first so any posted work has run before the finish check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        // Passes the editor's result code and data to the list as onActivityResult would; the list
        // then reloads, which listed waits for.
        shadowOf(list).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private void add(String content, int listedAfter) {
        NotepadEditView editor = open(-1);
        text(editor).setText(content);
        back(editor);
        listed(listedAfter);
    }

    private static String day(Activity editor) {
        return ((TextView) editor.findViewById(R.id.day_name)).getText().toString();
    }

    private static int arrow(Activity editor, int id) {
        return shadowOf(editor.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsStoredNotesAlsoAfterRestart() {
        start(0);
        add("Milk and eggs", 1);
        add("Call Bob", 2);
        start(2);
        // The title is the first word of the note, so "Milk and eggs" shows as "Milk" and "Call
        // Bob" as "Call".
        assertEquals("Milk", row(0, R.id.note_title));
        assertEquals("Call", row(1, R.id.note_title));
        // The row's date text is the stored note's date string.
        assertEquals(stored(0).getDate(), row(0, R.id.note_date));
    }

    @Test
    public void addOpensAnEmptyNoteOfTodayAndEmptyBackSavesNothing() {
        start(0);
        add("Milk", 1);
        NotepadEditView editor = open(0);
        // The editor's add button clears the text and dates the new note today, leaving the open
        // note "Milk" as it was.
        editor.findViewById(R.id.edit_note_add_note).performClick();
        assertEquals("", text(editor).getText().toString());
        assertEquals("Today", day(editor));
        text(editor).setText("Call Bob");
        back(editor);
        listed(2);
        assertEquals("Milk", stored(0).getContent());
        assertEquals("Call Bob", stored(1).getContent());
        // A new note left empty and closed with Back is not stored: the count stays at 2.
        back(open(-1));
        listed(2);
        assertEquals(2, StorageKeeper.instance().getNotes().size());
    }

    @Test
    public void editSavesOverTheSameNote() {
        start(0);
        add("Milk", 1);
        long id = stored(0).getId();
        NotepadEditView editor = open(0);
        assertEquals("Milk", text(editor).getText().toString());
        text(editor).setText("Bread please");
        back(editor);
        waitFor("the edit listed", () -> "Bread".equals(row(0, R.id.note_title)));
        // The same id after editing shows the edit replaced the note instead of adding another.
        assertEquals(id, stored(0).getId());
        assertEquals("Bread please", stored(0).getContent());
    }

    @Test
    public void arrowsPageSavingFirstAndStopAtTheEnds() {
        start(0);
        // A date one year back on today's day of year gives a note listed first whose day shows as
        // a weekday name rather than "Today".
        Calendar old = Calendar.getInstance();
        int today = old.get(Calendar.DAY_OF_YEAR);
        old.add(Calendar.YEAR, -1);
        old.set(Calendar.DAY_OF_YEAR, today);
        NotepadItem yearAgo = new NotepadItem();
        yearAgo.setContent("one");
        yearAgo.setDate(old.getTime().toString());
        // Stored directly, without the editor, so its date can lie in the past.
        StorageKeeper.instance().addNotes(Collections.singletonList(yearAgo));
        String weekday = new SimpleDateFormat("EEE").format(old.getTime());
        add("two", 2);
        add("three", 3);
        NotepadEditView editor = open(0);
        assertEquals(weekday, day(editor));
        // At the first note the left arrow shows its disabled drawable and the right arrow its
        // enabled one.
        assertEquals(R.drawable.arrow_left_disabled, arrow(editor, R.id.arrow_left));
        assertEquals(R.drawable.arrow_right, arrow(editor, R.id.arrow_right));
        text(editor).setText("one edited");
        // Paging right first saves the edited text of the note it leaves, then shows the next one.
        editor.findViewById(R.id.arrow_right).performClick();
        assertEquals("two", text(editor).getText().toString());
        assertEquals("one edited", stored(0).getContent());
        assertEquals(R.drawable.arrow_left, arrow(editor, R.id.arrow_left));
        // From "two" one tap reaches "three"; the next finds no later note, so the editor stays on
        // "three".
        editor.findViewById(R.id.arrow_right).performClick();
        editor.findViewById(R.id.arrow_right).performClick();
        assertEquals("three", text(editor).getText().toString());
        assertEquals(R.drawable.arrow_right_disabled, arrow(editor, R.id.arrow_right));
        editor.findViewById(R.id.arrow_left).performClick();
        assertEquals("two", text(editor).getText().toString());
        assertEquals("Today", day(editor));
        // Paging back reaches the year-old note, whose weekday name shows again.
        editor.findViewById(R.id.arrow_left).performClick();
        assertEquals(weekday, day(editor));
    }

    @Test
    public void deleteAsksFirstButDropsANewNoteAtOnce() {
        start(0);
        add("one", 1);
        NotepadEditView editor = open(0);
        editor.findViewById(R.id.note_delete_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Delete this note?", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog deletes the stored note and closes the editor.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finished(editor);
        listed(0);
        assertEquals(0, StorageKeeper.instance().getNotes().size());

        NotepadEditView fresh = open(-1);
        text(fresh).setText("never kept");
        Object shown = ShadowAlertDialog.getLatestDialog();
        // A note never saved is dropped without asking: no new dialog appears and the editor
        // closes.
        fresh.findViewById(R.id.note_delete_btn).performClick();
        assertSame("no new dialog", shown, ShadowAlertDialog.getLatestDialog());
        finished(fresh);
        listed(0);
    }

    @Test
    public void sendSharesTheTextAndArrowsWithoutNotesStay() {
        start(0);
        NotepadEditView editor = open(-1);
        // With no stored notes both arrows are tapped with nothing to page to, before the send
        // check.
        editor.findViewById(R.id.arrow_right).performClick(); // no note to page to
        editor.findViewById(R.id.arrow_left).performClick();
        text(editor).setText("Buy milk");
        editor.findViewById(R.id.note_send_btn).performClick();
        // Send starts a chooser whose EXTRA_INTENT carries the typed text as EXTRA_TEXT.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Buy milk", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
