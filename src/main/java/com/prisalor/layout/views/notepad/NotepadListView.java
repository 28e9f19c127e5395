/*
 * Lists saved notes and opens NotepadEditView to edit or add one. LoadTask reads the notes from
 * StorageKeeper off the UI thread, stores them in CachingManager, then binds a fresh adapter on
 * the UI thread. Item taps and the add button both start the editor for a result; onActivityResult
 * saves any returned note and reloads the list.
 */
package com.prisalor.layout.views.notepad;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.prisalor.api.CachingManager;
import com.prisalor.layout.R;
import com.prisalor.layout.views.CommonListView;
import com.prisalor.storage.StorageKeeper;

import java.util.ArrayList;
import java.util.List;

public class NotepadListView extends CommonListView<NotepadItem> implements View.OnClickListener{

	public static final String EDIT_NOTE = "EDIT_NOTE";
	public static final String NOTE_LIST_POSITION="NOTE_LIST_POSITION";
	private ImageButton addNoteButton;
	private StorageKeeper storage = StorageKeeper.instance();
	private static final int NEW_NOTE_REQUEST_CODE = 1000;
	private class LoadTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// Runs in the background; the same list also becomes CachingManager's note list, so it
			// holds what was just loaded.
			items= storage.getNotes();
			CachingManager.instance().setNoteList(items);
			return "";
		}
		@Override
		protected void onPostExecute(String result) {
			// Binding comes before hiding the progress bar, both on the UI thread.
			plugListView();
			stopProgressBar();
		}
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	addNoteButton = (ImageButton) findViewById(R.id.add_note);
    	addNoteButton.setOnClickListener(this);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.notepad_list_view;
	}

	@Override
	protected void loadData() {
        showProgressBar();
        LoadTask loadTask= new LoadTask() ;
		loadTask.execute();
	}

	private void plugListView() {
		// Each load creates a new adapter and reattaches the item listener.
		adapter = new NotepadListAdapter(getApplicationContext(), items);
		listView.setAdapter(adapter);
		initListViewListener();
	}
	@Override
	protected void initViews() {
		// Does not call super, so only the root and list view are looked up here.
		root = (ViewGroup) findViewById(R.id.list_view_root);
		listView = (ListView) findViewById(R.id.list_view);
		listView.setItemsCanFocus(false);
	}
	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this.getApplicationContext(), NotepadEditView.class);
		intent.putExtra("TAB_UNIQUE_ID", getTabId());
		intent.putExtra("TAB_LABEL", this.getIntent().getStringExtra("TAB_LABEL"));
		NotepadItem item = (NotepadItem) adapter.getItem(position);
		intent.putExtra(EDIT_NOTE, item);
		// The position lets the editor's arrows start from this note.
		intent.putExtra(NOTE_LIST_POSITION, position);
		startActivityForResult(intent,NEW_NOTE_REQUEST_CODE);
	}
	@Override
	public void onClick(View view) {
		if (view == addNoteButton) {
			Intent intent = new Intent(this.getApplicationContext(), NotepadEditView.class);
			intent.putExtra("TAB_UNIQUE_ID", getTabId());
			intent.putExtra("TAB_LABEL", this.getIntent().getStringExtra("TAB_LABEL"));
			startActivityForResult(intent, NEW_NOTE_REQUEST_CODE);
		} 
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for this request triggers a reload, including RESULT_CANCELED after a delete,
		// so the list follows storage. Under RESULT_OK a note is stored only if its content is
		// non-null.
		if(requestCode==NEW_NOTE_REQUEST_CODE)
		{
			if(resultCode==RESULT_OK)
			{
			NotepadItem item=data.getParcelableExtra(EDIT_NOTE);
			if(item.getContent()!=null){
				ArrayList<NotepadItem> list=new ArrayList<NotepadItem>();
			    list.add(item);
			    storage.addNotes(list);
			}
			}
			showProgressBar();
			LoadTask loadTask= new LoadTask() ;
			loadTask.execute();
		}
	}
	
}
