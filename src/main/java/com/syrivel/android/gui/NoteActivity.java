package com.syrivel.android.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.analytics.AnalyticsHelper;
import com.syrivel.android.core.appdriver.items.widgets.AddToFavoriteToolBar;
import com.syrivel.android.core.service.userdata.NoteService;
import com.syrivel.android.gui.actionbar.ActionBarActivity;
import com.syrivel.android.gui.actionbar.ActionBarItem;

/**
 * Edits the one note named by the ID and NOTE_TYPE extras. Save creates or updates it, Back leaves
 * without writing, and Remove deletes it.
 */
public class NoteActivity extends ActionBarActivity {
	
	public static final String ID = "ID";
	public static final String NOTE_TYPE = "NOTE_TYPE";
	
	private String _id;
	private String _title;
	private AddToFavoriteToolBar.Type _type;
	/**
	 * Set once in populateNote and read again on save, so it picks between saveNote and updateNote
	 * for the whole life of the screen.
	 */
	private boolean noteIsNotStored;

	private AnalyticsHelper analyticsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        analyticsHelper = new AnalyticsHelper(this);
        
        _id = getIntent().getStringExtra(ID);
        // The extra must hold an AddToFavoriteToolBar.Type, or this cast fails.
        _type = (AddToFavoriteToolBar.Type)getIntent().getSerializableExtra(NOTE_TYPE);
        _title = getString(R.string.note);
        
		// Must come before populateNote and the findViewById calls, because they need the inflated
		// layout.
		setActionBarContentView(R.layout.view_note);
        
		populateNote();
		
        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new onSaveListener());
        Button discard = (Button) findViewById(R.id.back);
        discard.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        Button remove = (Button) findViewById(R.id.remove);
        remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	// The note is deleted before finish, so the screen closes only after NoteService
            	// has been asked to remove it.
            	NoteService.deleteNote(NoteActivity.this, _type, _id);
                finish();
            }
        });
        
    }
    
    private void populateNote(){
    	noteIsNotStored = NoteService.noteIsNotStored(this,_type, _id);
    	// A new note gets only a suggested subject. Content and edit date stay as the layout
    	// leaves them.
    	if(noteIsNotStored){
    		String subject = NoteService.getNewNoteSubject(this,_type,_id);
    		
    		TextView subjectView = (TextView)findViewById(R.id.subject);
    		subjectView.setText(subject);
    	}else{
    		NoteService.NoteDto note = NoteService.findNote(this, _type, _id);
    		
    		//populate views
    		note.putSubjectIn((TextView)findViewById(R.id.subject));  
    		note.putContentIn((TextView)findViewById(R.id.note));  
    		note.putEditDateIn((TextView)findViewById(R.id.last_edit));
    	}
    }
    

    @Override
    protected void onResume() {
        super.onResume();
        analyticsHelper.trackPageView(getClass().getSimpleName());
    }
    
    @Override
    protected String getActionBarTitle() {
        return _title;
    }

    @Override
	protected int isActionBarVisible() {
		return View.VISIBLE;
	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		return false;
	}
	
	private class onSaveListener implements View.OnClickListener{

		public void onClick(View v) {
			String subject = ((TextView)findViewById(R.id.subject)).getText().toString();
    		// The note view is cast to NoteEditText, so the layout must declare that class for
    		// this id.
    		String content = ((NoteEditText)findViewById(R.id.note)).getText().toString();
    		if (noteIsNotStored) {
    			NoteService.saveNote(NoteActivity.this, _type, content, subject, _id);
    		}else{
    			NoteService.updateNote(NoteActivity.this, _type, content, subject, _id);
    		}
    		finish();
		}  
	}
	
	/**
	 * A custom EditText that draws lines by between each text line of the text 
	 * that is displayed.
	 */
	private static class NoteEditText extends EditText 
	{
	
		  private Rect mRect;
	      private Paint mPaint;
	
	      public NoteEditText(Context context, AttributeSet attrs) 
	      {
	           super(context, attrs);
	
	           // Rect and Paint are built once and reused by every onDraw, so drawing allocates
	           // nothing per frame.
	           mRect = new Rect();
	           mPaint = new Paint();
	           mPaint.setStyle(Paint.Style.STROKE);
	           mPaint.setColor(context.getResources().getColor(R.color.note_background_color));
	      }       
	
	
	     @Override
	     protected void onDraw(Canvas canvas) 
	     {        
	          //recuperation of line count of the area where text can be displayed
	          int count = getLineCount();
	
	          //object to pass through different calls to getLineBounds 
	          Rect r = mRect;
	          //object to hold the style parameter to use in drawing
	          Paint paint = mPaint;
	
	          // getLineCount counts text lines, so rules appear only under lines that hold text.
	          // An empty field still counts one line.
	          for (int i = 0; i < count; i++) 
	          {
	        	   //The bounds of the line are calculated and held into the rect object
	        	   //each line will be handled and its bound calculated one after the other 
	        	   //until every line is processed.
	               int baseline = getLineBounds(i, r);     
	               
	               //the drawn line from left bound of the line to right bound of the line 
	               //all lines which needed to be drawn are drawn with the same style parameters.
	               canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
	          }
	
	          // The rules are drawn first so the text is painted over them. Each rule sits one
	          // pixel below its line's baseline.
	          super.onDraw(canvas);           
	     }
	}

}
