/*
 * Lets the user pick a start and an end booth from a sorted, filterable list of exhibitors and
 * returns both to the calling activity. Each list entry joins an exhibitor name and its booth
 * number, and rows split them apart for display. Both text boxes share one focus listener and one
 * text watcher, and boothBoxSelected flips on each focus gain so that a row click fills the box
 * that has focus. The find-path button puts the chosen booth numbers and the box texts into the
 * result Intent.
 */
package com.syrivel.android.core.map.astar;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrivel.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PathSelectionActivity extends ListActivity {
    /**
     * Joins name and booth in one list string; String.split reads it as a regex, but it has no
     * special characters, so it matches literally.
     */
    private static final String EXHIBITOR_BOOTH_SEPARATOR = "_%_";

    public static final String START_BOOTH_NUMBER = "startBoothNumber";
	public static final String END_BOOTH_NUMBER = "endBoothNumber";
	public static final String START_BOOTH_NAME = "startBoothName";
	public static final String END_BOOTH_NAME = "endBoothName";
	
	private EditText boothStartBox = null;
	private EditText boothEndBox = null;
	/**
	 * Starts as the start box; after each focus gain it points at the box that does not have
	 * focus, which is why the row click branches look inverted.
	 */
	private EditText boothBoxSelected = null;
	private ArrayAdapter<String> boothListAdapter = null;
	
	/**
	 * Set only by a row click; if no row is clicked for a box, its number is null in the result.
	 */
	private String boothNumberStart;
	private String boothNumberEnd;
	
	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Typing in either box narrows the list, and so does setText from a row click.
			boothListAdapter.getFilter().filter(s);
		}

	};
	
	
	private View.OnFocusChangeListener boothBoxFocusListener = new View.OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus){
				// Before the switch, the field still names the box now gaining focus, so the list
				// is filtered by that box's text. Trace: at launch the start box gains focus,
				// filters by its text and the field moves to the end box; focusing the end box
				// filters by the end text and moves the field back.
				boothListAdapter.getFilter().filter(boothBoxSelected.getText().toString());
				switchBoothBox();
			}
		}
	};	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.map_booth_selection_dialog);
        
        
        Map<String, String[]> exhibitorNamesByBoothNumber = MapDataSource.getInstance(this).findAllExhibitorName();
        List<String> exhibitorNamesSortedByName = new ArrayList<String>();
        for(Map.Entry<String, String[]> entry : exhibitorNamesByBoothNumber.entrySet()) {
			for (String exhibitorName : entry.getValue()) {
				// Example: exhibitor Gallery at booth A12 becomes Gallery_%_A12; a booth with
				// several exhibitors yields one entry for each.
				exhibitorNamesSortedByName.add(exhibitorName + EXHIBITOR_BOOTH_SEPARATOR + entry.getKey());
			}
        }
        
        // Sorting the whole strings orders entries by exhibitor name, since the name leads.
        Collections.sort(exhibitorNamesSortedByName);
        
        boothListAdapter = new BoothAdapter(this, R.layout.map_booth_selection_dialog_item,   exhibitorNamesSortedByName);
        setListAdapter(boothListAdapter);
        
        Button buttonFindPath = (Button) findViewById(R.id.button_map_find_path);
        buttonFindPath.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// return the selected booths
				Intent data = new Intent();
				data.putExtra(START_BOOTH_NUMBER, boothNumberStart);
				data.putExtra(END_BOOTH_NUMBER, boothNumberEnd);
				
				// Names are read from the boxes, so they may hold typed text that matches no booth
				// number sent above.
				data.putExtra(START_BOOTH_NAME, boothStartBox.getText().toString());
				data.putExtra(END_BOOTH_NAME, boothEndBox.getText().toString());
				
				PathSelectionActivity.this.setResult(1, data);
				
				PathSelectionActivity.this.finish();
			}
		});
        
        Button buttonCancel = (Button) findViewById(R.id.button_map_find_path_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel returns the same result code with an Intent that has no extras.
				Intent data = new Intent();
				
				PathSelectionActivity.this.setResult(1, data);
				
				PathSelectionActivity.this.finish();
			}
		});
    
        boothStartBox = (EditText) findViewById(R.id.map_booth_start_selection_box);
        boothStartBox.setOnFocusChangeListener(boothBoxFocusListener);
		boothStartBox.addTextChangedListener(filterTextWatcher);
		boothBoxSelected = boothStartBox;
		
		boothEndBox = (EditText) findViewById(R.id.map_booth_end_selection_box);
		boothEndBox.setOnFocusChangeListener(boothBoxFocusListener);
        boothEndBox.addTextChangedListener(filterTextWatcher);
        
        if(getIntent().getExtras() != null && !getIntent().getExtras().isEmpty()) {
			String startBoothName = getIntent().getExtras().getString("startBoothName");
			boothStartBox.setText(startBoothName);
			
			String endBoothName = getIntent().getExtras().getString("endBoothName");
			boothEndBox.setText(endBoothName);
        }
		
		boothStartBox.requestFocus();
		   
        getListView().setTextFilterEnabled(true);
    }

    private void switchBoothBox(){
    	boothBoxSelected = (boothBoxSelected == boothStartBox ? boothEndBox : boothStartBox);
    }
    
	static class BoothViewHolder{
		TextView exhibitorName;
		TextView boothNumber;
	}
	
	private class BoothAdapter extends ArrayAdapter<String>{
		private LayoutInflater _LayoutInflater;
		private int _resource;
		public BoothAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			_LayoutInflater = LayoutInflater.from(context);
			_resource = textViewResourceId;
			
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			BoothViewHolder holder;
			
			// Recycles row views: the holder caches both TextViews, so findViewById runs only when
			// a row is first inflated.
			if(convertView == null){
				convertView = _LayoutInflater.inflate(_resource, null);
				holder = new BoothViewHolder();
				holder.exhibitorName = (TextView) convertView.findViewById(R.id.exhibitor_name);
				holder.boothNumber = (TextView) convertView.findViewById(R.id.exhibitor_booth);
				convertView.setTag(holder);
			}else{
				holder = (BoothViewHolder) convertView.getTag();
			}
			
			String item = getItem(position);
			if(item != null) {
				final String[] exhbitorItem = item.split(EXHIBITOR_BOOTH_SEPARATOR);
				
				holder.exhibitorName.setText(exhbitorItem[0]);
				holder.boothNumber.setText(exhbitorItem[1]);
				
				// A new listener is attached on each bind so that it captures this row's current
				// item.
				convertView.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	PathSelectionActivity.this.getWindow().setSoftInputMode(
		                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		            	
		            	// The field names the start box while the end box has focus, so this fills
		            	// the end box.
		            	if (boothBoxSelected == boothStartBox){
		            		boothEndBox.setText(exhbitorItem[0]);
		            		boothNumberEnd = exhbitorItem[1];
		            	}else{
		            		// The start box has focus: fill it, then move focus to the end box,
		            		// which runs the focus listener and flips the field.
		            		boothStartBox.setText(exhbitorItem[0]);
		            		boothNumberStart = exhbitorItem[1];
		            		
		            		boothEndBox.requestFocus();
		            	}
		            }
		        });
			}
	        return convertView;
		}
		
    }



}
