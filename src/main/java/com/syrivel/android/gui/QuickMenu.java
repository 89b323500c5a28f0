/*
 * Builds a grid of quick actions from the names in the quick_menu string array, each mapped to a
 * MenuName constant that supplies the icon, title and target page resources. A click reads the
 * same array again, so the clicked position maps back to the same constant. HEREANDNOW then starts
 * HereAndNowActivity, and every other entry starts AppDriverActivity, both with the page id in the
 * PAGE_ID extra.
 */
package com.syrivel.android.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;

import com.syrivel.android.R;
import com.syrivel.android.gui.quickaction.QuickAction;
import com.syrivel.android.gui.quickaction.QuickActionGrid;
import com.syrivel.android.gui.quickaction.QuickActionWidget;

public class QuickMenu extends QuickActionGrid {

	public QuickMenu(Context context) {
		super(context);
		// Array order sets grid order, and each entry must exactly spell a MenuName constant,
		// because valueOf throws IllegalArgumentException on any other string.
		String[] menuNames = context.getResources().getStringArray(R.array.quick_menu);
		for (String value : menuNames) {
			MenuName item = MenuName.valueOf(value);
			addQuickAction(new MyQuickAction(context, item.getDrawable(), item.getTitle()));
		}
		
        // mActionListener is an instance field initializer, which Java runs after super(context)
        // and before this body, so it is already set here.
        setOnQuickActionClickListener(mActionListener);
	}
	
	private QuickActionWidget.OnQuickActionClickListener mActionListener = new QuickActionWidget.OnQuickActionClickListener() {
        public void onQuickActionClicked(QuickActionWidget widget, int position) {
			// Position n is the nth array entry because the constructor added one action per entry
			// in this order. With entries MAPS, SHOWPLANNERS, HEREANDNOW, position 2 opens
			// HereAndNowActivity.
			String[] menuNames = getContext().getResources().getStringArray(R.array.quick_menu);
			MenuName item = MenuName.valueOf(menuNames[position]);
            if (item.equals(MenuName.HEREANDNOW)) {
            	Intent intent = new Intent(getContext(), HereAndNowActivity.class);
            	intent.putExtra("PAGE_ID", getContext().getString(item.getPage()));
    	        getContext().startActivity(intent);
            }
            else {
            	Intent intent = new Intent(getContext(), AppDriverActivity.class);
            	intent.putExtra("PAGE_ID", getContext().getString(item.getPage()));
    	        getContext().startActivity(intent);
            }
        }
    };
	
	private static class MyQuickAction extends QuickAction {
		
		/**
		 * LightingColorFilter multiplies RGB by the first color and adds the second, and leaves
		 * alpha unchanged. With black for both, every RGB becomes zero, so icons draw as black
		 * silhouettes.
		 */
		private static final ColorFilter BLACK_CF = new LightingColorFilter(Color.BLACK, Color.BLACK);
		
		public MyQuickAction(Context ctx, int drawableId, int titleId) {
			super(ctx, buildDrawable(ctx, drawableId), titleId);
		}
		
		private static Drawable buildDrawable(Context ctx, int drawableId) {
			Drawable d = ctx.getResources().getDrawable(drawableId);
			d.setColorFilter(BLACK_CF);
			return d;
		}

	}

	public enum MenuName {
		
	    MAPS(R.drawable.ic_maps, R.string.hm_map, R.string.map_portait_page_id),
	    SHOWPLANNERS(R.drawable.ic_planners, R.string.hm_planner, R.string.show_planner_page_id),
	    HEREANDNOW(R.drawable.ic_here_and_now, R.string.hm_here_and_now, R.string.here_and_now_page_id),
	    AGENDA(R.drawable.ic_agenda, R.string.hm_agenda, R.string.agenda_page_id),
	    MY_AGENDA(R.drawable.ic_agenda, R.string.hm_my_agenda, R.string.personal_agenda_page_id),
	    INBOX(R.drawable.ic_inbox, R.string.hm_inbox, R.string.inbox_menu_page_id);

		private int _drawable;
		private int _title;
		private int _page;

		private MenuName(int drawable, int title, int page) {
			_drawable = drawable;
			_title = title;
			_page = page;
		}

		public int getDrawable() {
			return _drawable;
		}

		public int getTitle() {
			return _title;
		}
		
		public int getPage() {
			return _page;
		}

	}
}
