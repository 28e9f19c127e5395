/*
 * Presents a fixed list of hashtags to pick from and returns the picks to the calling activity.
 * loadData builds the entries with alternating row colors and plugListView binds them. The back
 * button gathers the selected names into one string and delivers it as the "SELECTED_RESULT" extra
 * with RESULT_OK before finishing.
 */
package com.prisalor.layout.views.custom;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.prisalor.layout.R;
import com.prisalor.layout.adapters.CommonAdapter;
import com.prisalor.layout.views.CommonListView;
import com.prisalor.model.CommonListEntity;

import java.util.ArrayList;

public class HashTagsListActivity extends CommonListView<CommonListEntity> {
	private Button backButton;
	
    @Override
    protected void initViews() {
    	super.initViews();
    	
    	backButton = (Button) findViewById(R.id.common_back_button);
		// The button shows the parent tab's label and the title shows the child label, both taken
		// from intent extras.
		backButton.setText(getIntent().getStringExtra("TAB_LABEL"));
		backButton.setBackgroundDrawable(getTitleBg());
		
		titleTextView.setText(getIntent().getStringExtra("CHILDREN_TAB_LABEL"));
		backButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String localResultString = "";
				
				// Each selected name is appended with a trailing space, e.g. picking the first and
				// third rows gives "#ConservativeLady #LeadingLadies "; no selection yields "".
				for(int i=0;i<listView.getCount();i++){
					CommonListEntity commonListEntity = (CommonListEntity) listView.getItemAtPosition(i);
					if(commonListEntity.isSelected()){
						localResultString += commonListEntity.getName() + " ";	
					}
				}
				
				System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!! result = " + localResultString);
				
				Intent intentForResult = new Intent();
				intentForResult.putExtra("SELECTED_RESULT", localResultString);
				setResult(Activity.RESULT_OK, intentForResult);
				HashTagsListActivity.this.finish();
			}
		});	
    }
    
	@Override
	protected int getLayoutId() {
		return R.layout.common_list_layout;
	}
	
    @Override
	protected void loadData() {
		// Rows alternate between the odd and even color pairs, starting with the odd pair on the
		// first row.
		items = new ArrayList<CommonListEntity>();
		
		items.add(getWrappedItem(new CommonListEntity(oddRowColor, oddRowTextColor, "#ConservativeLady"), items));
		items.add(getWrappedItem(new CommonListEntity(evenRowColor, evenRowTextColor, "#FeminismFail"), items));
		items.add(getWrappedItem(new CommonListEntity(oddRowColor, oddRowTextColor, "#LeadingLadies"), items));
		items.add(getWrappedItem(new CommonListEntity(evenRowColor, evenRowTextColor, "#LibCampus"), items));
		items.add(getWrappedItem(new CommonListEntity(oddRowColor, oddRowTextColor, "#LibProf"), items));
		items.add(getWrappedItem(new CommonListEntity(evenRowColor, evenRowTextColor, "#LibBias"), items));
		items.add(getWrappedItem(new CommonListEntity(oddRowColor, oddRowTextColor, "#LuceLeader"), items));

		plugListView();
	}
	
	private void plugListView() {
		// loadData always adds seven entries before calling this, so on that path the check always
		// passes.
		if (!items.isEmpty()) {
			CommonAdapter<CommonListEntity> commonAdapter = new CommonAdapter<CommonListEntity>(getApplicationContext(), items);
			listView.setAdapter(commonAdapter);
		}
	}
}
