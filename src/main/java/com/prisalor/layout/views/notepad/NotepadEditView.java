/*
 * Edits one note at a time and lets the user page through the cached note list. onCreate wires the
 * buttons and shows either the note passed in by NotepadListView or a blank new one. Paging saves
 * the current text to StorageKeeper before loading the neighbour, and updateNavigationButtons
 * swaps the arrow images at the list ends. onClick handles delete, send and new-note; the back key
 * builds a fresh NotepadItem from the text and returns it as the EDIT_NOTE extra. notelist,
 * currentNote and currentNotePosition are the state these handlers share.
 */
package com.prisalor.layout.views.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prisalor.layout.R;
import com.prisalor.layout.views.CommonView;
import com.prisalor.storage.StorageKeeper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotepadEditView extends CommonView implements View.OnClickListener{

	private List<NotepadItem> notelist;
	/**
	 * Null while composing a new note; delete then closes without a dialog and back returns a note
	 * with no id.
	 */
	private NotepadItem currentNote;
	private Button deleteBtn;
	private ImageButton newNoteBtn;
	private Button sendMailBtn;
	private Button rightBtn;
	private Button leftBtn;
	private TextView dayString;
	private TextView currentDateString;
	/**
	 * Index into notelist of the note on screen; the arrow handlers clamp it to 0..size-1.
	 */
	private int currentNotePosition=0;
	private SimpleDateFormat dateFormat;
	private EditText noteEditText;
	/**
	 * Set to now for a new note or from the stored date; back writes it into the returned note.
	 */
	private Date noteDate;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rightBtn = (Button) findViewById(R.id.arrow_right);
		rightBtn.setOnClickListener(this);
		leftBtn = (Button) findViewById(R.id.arrow_left);
		leftBtn.setOnClickListener(this);
		
		deleteBtn = (Button) findViewById(R.id.note_delete_btn);
		deleteBtn.setOnClickListener(this);
		
		sendMailBtn = (Button) findViewById(R.id.note_send_btn);
		sendMailBtn.setOnClickListener(this);
		
		newNoteBtn= (ImageButton) findViewById(R.id.edit_note_add_note);
		newNoteBtn.setOnClickListener(this);
		
		dayString = (TextView) findViewById(R.id.day_name);
		currentDateString = (TextView) findViewById(R.id.full_date);
		noteEditText = (EditText) findViewById(R.id.edit_text);
		// Produces text such as "Mar 5 3:7 PM"; the single 'm' prints minutes unpadded.
		dateFormat = new SimpleDateFormat("MMM d h:m a");
		notelist=cacher().getNoteList();
		currentNote = getIntent().getParcelableExtra(
				NotepadListView.EDIT_NOTE);
		if (currentNote == null) {
			setNewNoteData();
		} else {
			showCurrentNote();
			// The position defaults to 0 when the extra is missing.
			currentNotePosition = getIntent().getIntExtra(
					NotepadListView.NOTE_LIST_POSITION, 0);
			updateNavigationButtons();
		}

	}

	/**
	 * The four checks run independently: with one note at position 0, both disabled images are
	 * set. A new note never calls this, so its arrows keep the layout's images.
	 */
	private void updateNavigationButtons() {
		if(currentNotePosition<notelist.size()-1)
			rightBtn.setBackgroundResource(R.drawable.arrow_right);
		if(currentNotePosition>0)
			leftBtn.setBackgroundResource(R.drawable.arrow_left);
		if(currentNotePosition==0)
			leftBtn.setBackgroundResource(R.drawable.arrow_left_disabled);
		if(currentNotePosition==notelist.size()-1)
			rightBtn.setBackgroundResource(R.drawable.arrow_right_disabled);

	}

	private void setNewNoteData(){
		dayString.setText(R.string.today);
		
		noteDate = new Date();
		currentDateString.setText(dateFormat.format(noteDate));
	    noteEditText.setText("");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.notepad_edit_view;
	}

	@Override
	public void onClick(View v) {
		if(v==deleteBtn){
           // A note not yet stored is simply cancelled, with no confirmation.
           if(currentNote!=null)
           showDeleteDialog();
           else
           {
        	   Intent resultIntent = new Intent(); 
        	   setResult(Activity.RESULT_CANCELED, resultIntent);
        	   finish();
           }
		}    
		else
	    if(v==sendMailBtn)
	    {
	    	showSendNote();
	    }
		else
		if(v==newNoteBtn)
		{	
			// Clearing currentNote makes later saves skip storage and the back key return a note
			// without an id.
			currentNote = null;
			setNewNoteData();
		}
		else
	    if(v==rightBtn && !notelist.isEmpty()){
	        currentNotePosition++;
	    	if(currentNotePosition>=notelist.size())
	    	  currentNotePosition=notelist.size()-1;
	    	
	        // Must run before loadNote, which replaces currentNote and the editor text; while
	        // currentNote is null nothing is stored.
	        saveCurrentNote();
	        loadNote(currentNotePosition);
	    	updateNavigationButtons();
	    }
		else
	     if(v==leftBtn && !notelist.isEmpty()){
	    
	    	currentNotePosition--;
		   	if(currentNotePosition<0) currentNotePosition=0;
		   	saveCurrentNote();
		   	loadNote(currentNotePosition);
	      	updateNavigationButtons();
	    }
	}

	private void loadNote(int notePosition) {
		System.out.println("LOADING nOTE" + notePosition);
		currentNote=notelist.get(notePosition);
		showCurrentNote();
	}

	private void showCurrentNote() {
		noteDate=new Date(currentNote.getDate());
		Calendar noteCalendarObj=Calendar.getInstance();
		noteCalendarObj.setTime(noteDate);
		
		Calendar calendar=Calendar.getInstance();
		int day=calendar.get(Calendar.DAY_OF_YEAR);
		// "Today" appears only when both day-of-year and year match now; otherwise the short
		// weekday, such as "Tue".
		if(day==noteCalendarObj.get(Calendar.DAY_OF_YEAR)&&calendar.get(Calendar.YEAR)==noteCalendarObj.get(Calendar.YEAR))
			dayString.setText(R.string.today);
		else{
			SimpleDateFormat dayDateFormat=new SimpleDateFormat("EEE");
			dayString.setText(dayDateFormat.format(noteDate));
		}
		currentDateString.setText(dateFormat.format(noteDate));
	    noteEditText.setText(currentNote.getContent());

	}

	/**
	 * The field's text is copied into the note first; the note is wrapped in a one-item list
	 * because addNotes takes a list.
	 */
	private void saveCurrentNote() {
		if(currentNote!=null)
		{
			System.out.println("saving note position= "+currentNotePosition);
			ArrayList<NotepadItem> saveNoteList=new ArrayList<NotepadItem>();
			currentNote.setContent(noteEditText.getText().toString());
			saveNoteList.add(currentNote);
			StorageKeeper.instance().addNotes(saveNoteList);
			
		}
	}

	private void showSendNote() {
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "My Note!");
		// The body is the editor's current text, which may differ from the stored content.
		emailIntent.putExtra(Intent.EXTRA_TEXT, noteEditText.getText().toString());
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	private void showDeleteDialog() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            // Only the positive button deletes; RESULT_CANCELED makes NotepadListView skip
		            // its save but still reload.
		            StorageKeeper.instance().delNote(currentNote);
		 		    Intent resultIntent = new Intent();
		 		    setResult(Activity.RESULT_CANCELED, resultIntent);
		 		    finish();
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            break;
		        }
		    }
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.delete_note).setPositiveButton(R.string.yes, dialogClickListener)
		    .setNegativeButton(R.string.no, dialogClickListener).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns RESULT_OK. The title is the first space-separated word, e.g. "Buy milk
		// today" gives "Buy". Text starting with a space has an empty first token, so the whole
		// text becomes the title. Empty text leaves the note unfilled.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			
		    NotepadItem note=new NotepadItem();
		    String noteStr=noteEditText.getText().toString();
		    if(noteStr!=null&&noteStr.length()!=0)
		    {
		        String title[]=noteStr.split(" "); 
		        if(title==null||title.length==0||title[0].length()==0)
		        	note.setTitle(noteStr);
		        else
		    	    note.setTitle(title[0]);
		        note.setContent(noteStr);
                note.setDate(noteDate.toString());
		        // Only a note opened for editing carries its id back; a new one returns without
		        // one.
		        if(currentNote!=null)note.setId(currentNote.getId());
		    }
		    Intent resultIntent = new Intent();
		    resultIntent.putExtra(NotepadListView.EDIT_NOTE, note);
		    setResult(Activity.RESULT_OK, resultIntent);
		    finish();
		}  
	    // super.onKeyDown still runs, and true is returned for every key.
	    super.onKeyDown(keyCode, event);
	    return true;
	}

}
