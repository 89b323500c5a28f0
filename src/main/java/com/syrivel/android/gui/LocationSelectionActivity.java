/*
 * Lets the user pick an exhibitor booth from a list and returns it to the caller. All booths come
 * from MapDataSource, are sorted, and are shown through BoothAdapter. Each keystroke in the search
 * box runs the adapter's filter, which matches names or booth numbers. Tapping a row copies that
 * booth into the three fields and returns them as RESULT_OK extras under keys that
 * HereAndNowActivity reads back.
 */
package com.syrivel.android.gui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.domain.exhibitor.ExhibitorBoothDto;
import com.syrivel.android.core.map.astar.MapDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationSelectionActivity extends ListActivity {

	public static final String EXHIBITOR_NAME = "exhibitorName";
	public static final String BOOTH_NUMBER = "boothNumber";
	public static final String FOREIGN_OBJECT_ID = "foreignObjectId";
	
	private EditText boothLocationEditText;
	
	/**
	 * Starts as the full sorted list; publishResults later reassigns it to the latest filtered
	 * list.
	 */
	List<ExhibitorBoothDto> allExhibitorBooths;
	private ArrayAdapter<ExhibitorBoothDto> boothListAdapter = null;

	/**
	 * Empty defaults; they are overwritten by a row click just before the result is sent.
	 */
	protected String boothNumber = "";
	protected String exhibitorName = "";
	protected String foreignObjectId = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_selection_layout);
		
		boothLocationEditText = (EditText)findViewById(R.id.location_selection_box);
		// The watcher refers to boothListAdapter, which inflateExhibitorListView creates right
		// after this line, before any text can be typed.
		boothLocationEditText.addTextChangedListener(filterTextWatcher);
		
		inflateExhibitorListView();
		
	}



	private void inflateExhibitorListView() {
		allExhibitorBooths = getAllExhibitorBoothsSortedByName();

		boothListAdapter = new BoothAdapter(this, R.layout.map_booth_selection_dialog_item, allExhibitorBooths);

		setListAdapter(boothListAdapter);
	}

	private List<ExhibitorBoothDto> getAllExhibitorBoothsSortedByName() {
		List<ExhibitorBoothDto>  allExhibitorBooths = MapDataSource.getInstance(this).findAllExhibitorBooths();
		// Sorts in place by ExhibitorBoothDto's natural ordering.
		Collections.sort(allExhibitorBooths);
		return allExhibitorBooths;
	}

	/**
	 * Caches a row's two text views in the row's tag so recycled rows skip findViewById.
	 */
	static class BoothViewHolder {
		TextView exhibitorName;
		TextView boothNumber;
	}

	private class BoothAdapter extends ArrayAdapter<ExhibitorBoothDto>{

		private LayoutInflater _LayoutInflater;
		private int _resource;
		private Filter filter;

		public BoothAdapter(Context context, int textViewResourceId, List<ExhibitorBoothDto> objects) {
			super(context, textViewResourceId, objects);
			_LayoutInflater = LayoutInflater.from(context);
			_resource = textViewResourceId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {


			BoothViewHolder holder;

			// New rows are inflated and tagged; recycled rows reuse the holder stored in their
			// tag.
			if (convertView == null) {
				convertView = _LayoutInflater.inflate(_resource, null);

				holder = new BoothViewHolder();
				holder.exhibitorName = (TextView) convertView.findViewById(R.id.exhibitor_name);
				holder.boothNumber  = (TextView) convertView.findViewById(R.id.exhibitor_booth);
				convertView.setTag(holder);
			}
			else {
				holder = (BoothViewHolder) convertView.getTag();
			}
			final ExhibitorBoothDto item = getItem(position);
			if (item != null) {	
				holder.exhibitorName.setText(item.getExhibitorName());
				holder.boothNumber.setText(item.getBoothNumber());	

				// The listener is set again on every bind, so a recycled row always returns the
				// booth it currently shows.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exhibitorName = item.getExhibitorName();
						boothNumber = item.getBoothNumber();
						foreignObjectId = item.getForeignObjectId();
						returnSelectedExhibitorToParentActivity();
					}
				});
			}

			return convertView;
		}






		@Override
		public Filter getFilter() {

			if (filter == null) {
				filter = new ExhibitorBoothDtoFilter();
			}
			return filter;
		}
		
		private class ExhibitorBoothDtoFilter extends Filter {
			/**
			 * Holds a full copy of the booths, filled once on the first filter run and never
			 * replaced.
			 */
			ArrayList<ExhibitorBoothDto> exhibitors = new ArrayList<ExhibitorBoothDto>();

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				// Exhibitor names and booth numbers are compared case-insensitively.
				constraint = constraint.toString().toLowerCase();
				FilterResults results = new FilterResults();
				ArrayList<ExhibitorBoothDto> filteredList = new ArrayList<ExhibitorBoothDto>();
				// Filter runs performFiltering on a worker thread, so filling the snapshot is
				// guarded against concurrent runs.
				synchronized (this) {
					if (exhibitors.isEmpty()) {
						exhibitors.addAll(allExhibitorBooths); 
					}
				}
				// Substring match on either field; for example, "21" matches booth "214" or a name
				// containing "21".
				if (constraint != null && constraint.length() > 0) {
					for (ExhibitorBoothDto exhibitorBooth : exhibitors) {
						if (exhibitorBooth.getExhibitorName().toLowerCase().contains(constraint) || exhibitorBooth.getBoothNumber().toLowerCase().contains(constraint)) {
							filteredList.add(exhibitorBooth);
						}
					}
					results.count = filteredList.size();
					results.values = filteredList;
				}
				else {
					// An empty query restores the whole snapshot.
					synchronized (this) {
						results.count = exhibitors.size();
						results.values = exhibitors;
					}
				}

				return results;
			}


			@Override
			protected void publishResults(CharSequence constraint,FilterResults results) {
				// Runs on the UI thread. The result list is never the adapter's own backing list,
				// so clearing the adapter does not empty it.
				allExhibitorBooths = (List<ExhibitorBoothDto>) results.values;
				notifyDataSetChanged();
				clear();
				for (ExhibitorBoothDto boothDto : allExhibitorBooths) {
					add(boothDto);
				}
				notifyDataSetInvalidated();
			}


		}
	}




	protected void returnSelectedExhibitorToParentActivity() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra(BOOTH_NUMBER, boothNumber);
		resultIntent.putExtra(EXHIBITOR_NAME, exhibitorName);
		resultIntent.putExtra(FOREIGN_OBJECT_ID, foreignObjectId);

		// The three extras always carry the clicked booth, because only a row click calls this
		// method.
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Fires on every keystroke, so the list narrows as the user types.
			boothListAdapter.getFilter().filter(s);
		}

	};

}
