/*
 * Builds one action-bar button from a Type: the constructor gives the ImageButton a
 * state-dependent icon and a content description, and the item then hands out its type and view.
 * Pressed and focused states draw the Type's drawable as a black silhouette, and any other state
 * draws it unchanged. The constructor is package-private, so items are made only from inside this
 * package.
 */
package com.syrivel.android.gui.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.syrivel.android.R;
import com.syrivel.android.gui.actionbar.drawable.DrawableStateSet;

/**
 * One button of the action bar. Its view is the anchor that a popup such as QuickMenu shows under.
 */
public class ActionBarItem {

	/**
	 * The kinds of item a screen may add, each with its icon.
	 */
	public enum Type {
		Menu(android.R.drawable.ic_menu_more),
		Search(R.drawable.ic_search),
		Agenda(R.drawable.ic_agenda),
		Map(R.drawable.ic_maps);

		/**
		 * Resource id of the icon, read by the ActionBarItem constructor; Menu uses a platform
		 * drawable, the others app resources.
		 */
		private int _drawable;

		private Type(int drawable) {
			_drawable = drawable;
		}
	}

	private Type _type;
	private View _itemView;

	/**
	 * itemView is the ImageButton of layout action_bar_item_base. While pressed or focused the icon
	 * shows as a black silhouette, otherwise in its own colours.
	 */
	ActionBarItem(Context context, Type type, ImageButton itemView) {
		_type = type;
		_itemView = itemView;
		// A StateListDrawable uses the first entry whose state set matches, and EMPTY_STATE_SET
		// matches every state, so it must be added last or the silhouettes would never show.
		StateListDrawable icon = new StateListDrawable();
		icon.addState(DrawableStateSet.ENABLED_PRESSED_STATE_SET, buildSilhouette(context, type._drawable));
		icon.addState(DrawableStateSet.ENABLED_FOCUSED_STATE_SET, buildSilhouette(context, type._drawable));
		// mutate() gives this entry its own drawable state, apart from the silhouette copies built
		// from the same resource.
		icon.addState(DrawableStateSet.EMPTY_STATE_SET, context.getResources().getDrawable(type._drawable).mutate());
		itemView.setImageDrawable(icon);
		// The description is the enum constant's name, e.g. "Search" for Type.Search.
		itemView.setContentDescription(type.name());
	}

	/**
	 * Each call gives its own drawable, so the filter does not reach other users of the icon.
	 */
	private static Drawable buildSilhouette(Context context, int drawableId) {
		Drawable d = context.getResources().getDrawable(drawableId).mutate();
		// LightingColorFilter multiplies each RGB channel by the first colour and adds the second;
		// with black for both, every channel becomes 0 and only alpha keeps the icon's shape.
		d.setColorFilter(new LightingColorFilter(Color.BLACK, Color.BLACK));
		return d;
	}

	public Type getType() {
		return _type;
	}

	public View getItemView() {
		return _itemView;
	}
}
