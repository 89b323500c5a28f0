/*
 * Adds a here-and-now location picker on top of an AppDriverActivity page. After the page is
 * built, the hereAndNowContainer view opens LocationSelectionActivity for a result. The returned
 * exhibitor name, booth number and foreign id are kept in fields, stored in SherpaPreferences, and
 * shown as the container title. onResume reloads the three values from preferences, so the choice
 * survives restarts; for example, exhibitor "Blue Desk" at booth "214" is displayed as "Blue Desk
 * (214)".
 */
package com.syrivel.android.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.settings.SherpaPreferences;

public class HereAndNowActivity extends AppDriverActivity {

	private TextView titleTextView;

	private String boothNumber;
	private String exhibitorName;
	private String foreignObjectId;
	private View container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            // super.onCreate has already set the page layout, so the container can be looked up
            // here.
            container = findViewById(R.id.hereAndNowContainer);
        	container.setClickable(true);
          
            container.setOnClickListener(new View.OnClickListener(){

				@Override
                    public void onClick(View view) {
                            startLocationSelectionForResult();
                    }

                    private void startLocationSelectionForResult() {
                            // Request code 0 is used; this class's onActivityResult does not check
                            // the code.
                            startActivityForResult(new Intent(HereAndNowActivity.this, LocationSelectionActivity.class), 0);
                    }

            });
            
            titleTextView = ((TextView)container.findViewById(R.id.item_container_title));

           

    }
     
     @Override
     public void onResume() {
             super.onResume();
             // Runs after super.onResume, which has already notified the page items.
             restoreSelectedExhibitorFromSharedPreferences();
             // The title is only replaced when all three stored values are non-empty; otherwise
             // the layout's own text stays.
             if (isExhibitorBoothSelected()){
                 refreshLocationView();
             }
     }


	private void restoreSelectedExhibitorFromSharedPreferences() {
		boothNumber = SherpaPreferences.getSelectedBoothNumberForHereAndNow(this);
		exhibitorName = SherpaPreferences.getSelectedExhibitorNameForHereAndNow(this);
		foreignObjectId = SherpaPreferences.getSelectedBoothForeignIdForHereAndNow(this);
	}

	private boolean isExhibitorBoothSelected() {
		return boothNumber.length() > 0 && exhibitorName.length() > 0 && foreignObjectId.length() > 0;
	}
     
     
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Data is null when the picker is closed without a selection, which leaves the current
		// choice untouched.
		if (data != null){
			// The values are read, then persisted, then displayed, so preferences always match
			// what is shown.
			setExhibitorSelectedValueFromDataRecieved(data);
			persistSelectedExhbithorBoothInSharedPreferences();
			refreshLocationView();
		}
	}
	
	
	private void persistSelectedExhbithorBoothInSharedPreferences() {
		SherpaPreferences.storeSelectedBoothForeignIdForHereAndNow(this, foreignObjectId);
		SherpaPreferences.storeSelectedBoothNumberForHereAndNow(this, boothNumber);
		SherpaPreferences.storeSelectedExhbitorNameForHereAndNow(this, exhibitorName);
	}

	private void setExhibitorSelectedValueFromDataRecieved(Intent data) {
		boothNumber = (String) data.getExtras().get("boothNumber");
		exhibitorName = (String) data.getExtras().get("exhibitorName");
		foreignObjectId = (String) data.getExtras().get("foreignObjectId");
	}

	private void refreshLocationView() {
		StringBuilder affichage = new StringBuilder();
		affichage
		.append(exhibitorName)
		.append(" (")
		.append(boothNumber)
		.append(")");
		titleTextView.setText(affichage);
	}

}
