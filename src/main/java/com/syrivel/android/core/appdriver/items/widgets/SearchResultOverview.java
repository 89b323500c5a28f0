/*
 * Counts the rows that match a search query in each of ten content categories and lists the
 * categories with matches, each with its count. The query comes from an ACTION_SEARCH intent and
 * is saved to recent suggestions before any counting. Each category's count statement is a string
 * resource whose key placeholder is filled with the query wrapped in % wildcards. A header shows
 * the summed total, and tapping a row opens that category's target, passing the same wildcard
 * pattern as the "search" extra.
 */
package com.syrivel.android.core.appdriver.items.widgets;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.SearchRecentSuggestions;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.items.Widget;
import com.syrivel.android.core.db.DatabaseHelper;
import com.syrivel.android.core.db.SqlRequestFilter;
import com.syrivel.android.core.db.StaticSqlStatements;
import com.syrivel.android.core.utils.ImageStreamUtils;
import com.syrivel.android.gui.listener.OnClickTargetListener;
import com.syrivel.android.gui.search.recent.SuggestionProvider;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class SearchResultOverview extends Widget {
	
	/**
	 * Each constant pairs an icon resource, a name string, a string resource holding the count
	 * SQL, and the target opened on tap. Declaration order sets the order of the list.
	 */
	private enum SearchElem {
		
		EXHIBITOR(
				R.string.icone_search_exhibitors,
				R.string.search_exhibitor,
				StaticSqlStatements.SEARCH_COUNT_EXHIBITS,
				"searchResultExhibitorMenu"),
		
		SESSIONS(
				R.string.icone_search_education,
				R.string.search_sessions,
				StaticSqlStatements.SEARCH_COUNT_SESSION,
				"searchResultEducationMenu"),
		
		AUTHORS(
				R.string.icone_search_speakers,
				R.string.search_authors,
				StaticSqlStatements.SEARCH_COUNT_AUTHOR,
				"searchResultSpeakersMenu"),
		
		CATEGORIES(
				R.string.icone_search_categories,
				R.string.search_categories,
				StaticSqlStatements.SEARCH_COUNT_CATEGORIES,
				"searchResultCategoryMenu"),
		
		INBOX(
				R.string.icone_search_inbox,
				R.string.search_inbox,
				StaticSqlStatements.SEARCH_COUNT_INBOX,
				"searchResultInboxMenu"),
		
		SPECIAL_ANNOUNCEMENT(
				R.string.icone_search_specialAnnouncements,
				R.string.search_special_announcement,
				StaticSqlStatements.SEARCH_COUNT_SPECIAL_ANNOUNCEMENT,
				"searchResultAnnouncementMenu"),
		
		NEW_PRODUCT_ALERT(
				R.string.icone_search_newProductAlerts,
				R.string.search_new_product_alert,
				StaticSqlStatements.SEARCH_COUNT_NEW_PRODUCT_ALERT,
				"searchResultAlertMenu"),
		
		SHOW_NEWS(
				R.string.icone_search_eventFeatures,
				R.string.search_show_news,
				StaticSqlStatements.SEARCH_COUNT_SHOW_NEWS,
				"searchResultNewsMenu"),
		
		NOTES(
				R.string.icone_search_notes,
				R.string.search_notes,
				StaticSqlStatements.SEARCH_COUNT_NOTES,
				"searchResultNoteMenu"),

		PRODUCTS(
				R.string.icone_search_new_products,
				R.string.search_products,
				StaticSqlStatements.SEARCH_COUNT_PRODUCTS,
				"searchResultProductMenu");
		
		private int iconResource;
		private int _name;
		private int _requestResId;
		private String _target;
		
		SearchElem(int icon, int name, int requestResId, String target){
			iconResource = icon;
			_name = name;
			_requestResId = requestResId;
			_target = target;
		}
	}
	
	/**
	 * Value of the XML "data" attribute; it stays null when the attribute is absent.
	 */
	private String _data;
	
    SearchResultOverview( Attributes atts ) {
        super( atts );
        String value = atts.getValue( "data" );
        if( value != null ) {
            _data = value;
        }
    }

	@Override
	public WidgetTypes getWidgetId() {
		return WidgetTypes.SEARCHRESULTOVERVIEW;
	}
	
	public String getData(){
		return _data;
	}
	
	@Override
	public View buildView(Activity context, AppDriver app, DatabaseHelper helper, SQLiteDatabase db) {
		Intent intent = context.getIntent();
		String query = null;
		
		// The query is set only for ACTION_SEARCH intents. Otherwise it stays null, every count is
		// zero, the list is empty and the total is 0.
		if( Intent.ACTION_SEARCH.equals( intent.getAction() ) ) {
			query = intent.getStringExtra( SearchManager.QUERY );
		}
		
		SearchRecentSuggestions suggestions = new SearchRecentSuggestions(context,
				SuggestionProvider.AUTHORITIES, SuggestionProvider.MODE);
		suggestions.saveRecentQuery(query, null);
		
		long total = 0;
		
		ArrayList<Result> result = new ArrayList<Result>();
		// Execute all search queries
		for (SearchElem search: SearchElem.values()) {
			long count;
			
			if (query == null)
				count = 0;
			else {
				// A query "pump" becomes "%pump%" for the key placeholder. The statement text is
				// read from resources on each call.
				String request = SqlRequestFilter.filter(context, context.getString(search._requestResId), "key", "%" + query + "%");
				count = helper.simpleQueryForLong(db, request);
			}
		
			// Categories with zero matches are left out of both the total and the list, so every
			// listed Result has a count above zero.
			if (count != 0) {
				total += count;
				result.add(new Result(search, count));
			}
		}
		
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		
		TextView text = new TextView(context);
		String totalResults = context.getString(R.string.search_phrase);
		text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		text.setGravity(Gravity.CENTER);
		// Fills the :total and :key placeholders of search_phrase. Three exhibitor matches and two
		// note matches for "pump" give 5 and "\"pump\"".
		totalResults = totalResults.replace(":total", Long.toString(total)).
				replace(":key", "\"" + query + "\"");
		text.setText(totalResults);
		text.setBackgroundResource(R.drawable.ic_cal_background);
		ll.addView(text);
		
		ListView listView = new ListView(context);
		
		listView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		SearchListAdapter adapter = new SearchListAdapter(context, R.layout.datatype_listview_layout, result, query);
		
		listView.setAdapter(adapter);
		ll.addView(listView);
		
		return ll;
	}
	
	/**
	 * Pairs a category with its match count, both fixed at construction.
	 */
	private class Result {
		
		private SearchElem _elem;
		private long _result;
		
		public Result(SearchElem elem, long result) {
			_elem = elem;
			_result = result;
		}
		
		public SearchElem getElem() {
			return _elem;
		}
		
		public long getResult() {
			return _result;
		}
	}
	
	private class SearchListAdapter extends ArrayAdapter<SearchResultOverview.Result> {
		
		private int _resource;
		private String _search;
		
		public SearchListAdapter(Context context, int resource, ArrayList<Result> items, String search) {
			super(context, resource, items);
			_resource = resource;
			_search = search;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Result item = getItem(position);
			
			LinearLayout view;
			// A recycled convertView is reused as is. A new row is a LinearLayout with the item
			// layout inflated into it, which is why the cast to LinearLayout holds for rows this
			// adapter made.
			if (convertView == null)
			{
				view = new LinearLayout(getContext());
				LayoutInflater vi;
				vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi.inflate(_resource, view, true);
			}
			else
				view = (LinearLayout) convertView;
			
			ImageView img = (ImageView) view.findViewById(R.id.item_container_icon);
			ImageStreamUtils.loadRessourceFromStream(img, getContext(), item.getElem().iconResource);
			img.setVisibility(View.VISIBLE);
			
			TextView title = (TextView) view.findViewById(R.id.item_container_title);
			title.setText(getContext().getString(item.getElem()._name) + " (" + item.getResult() + ")");
			title.setVisibility(View.VISIBLE);
			
			// buildView adds only counts above zero, so this branch runs for each row: it shows
			// the disclosure arrow, makes the row clickable and attaches the target listener.
			if (item.getResult() > 0) {
				
				ImageView disclosure = (ImageView) view.findViewById(R.id.item_container_disclosure);
				disclosure.setVisibility(View.VISIBLE);
				
				view.setClickable(true);
				view.setBackgroundResource(android.R.drawable.menuitem_background);
				OnClickTargetListener listener = new OnClickTargetListener(getContext(), item.getElem()._target, null);
				// Passes the same wildcard pattern used by the count query to the opened target.
				listener.addExtraForActivity("search", "%" + _search + "%");
				view.setOnClickListener(listener);
			}
			
			return view;
		}
	}
}
