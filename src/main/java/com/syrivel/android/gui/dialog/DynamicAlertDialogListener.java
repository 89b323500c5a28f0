package com.syrivel.android.gui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.syrivel.android.core.utils.IntentUtils;
import com.syrivel.android.gui.AppDriverActivity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java Serialization friendly {@link DialogInterface.OnClickListener}.
 * <br>
 * This {@link DynamicAlertDialogListener} may be embedded as an inner {@link DialogInterface.OnClickListener}
 * listener in a {@link DynamicAlertDialog} and is built out from a {@link Activity}, a {@link DialogInterface} and
 * an int, respectively those obtained from the {@link DialogInterface.OnClickListener} construction parameters and
 * those available at "click time".
 *
 */
public class DynamicAlertDialogListener implements Serializable{
	
	private static final long serialVersionUID = 4773621123484659421L;
	
	/**
	 * Transient, so it is rebuilt on the first click after deserialization.
	 */
	private transient DialogInterface.OnClickListener delegateListener;
	private String targetRef;
	private int[] ids;

	/**
	 * Entry i of ids is the id opened when item i is clicked, so ids needs at least as many
	 * entries as the dialog has items.
	 */
	public DynamicAlertDialogListener(String targetRef, int[] ids) {
		this.targetRef = targetRef;
		this.ids = ids;
	}
	
	/**
	 * The delegate is built once and keeps the activity from that first click for every later
	 * click.
	 */
	public void onClick(final Activity activity, DialogInterface dialogInterface, int wich) {
		if (delegateListener == null) {
			delegateListener = buildDelegateListener(activity, targetRef, ids);
		}
		delegateListener.onClick(dialogInterface, wich);
	}
	
	private DialogInterface.OnClickListener buildDelegateListener(final Activity activity, final String targetRef, final int[] ids) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens AppDriverActivity on targetRef, passing the clicked item's id as a string
				// under the "id" key.
				Intent intent = IntentUtils.buildIntent(activity,
						AppDriverActivity.class, "id", Integer.toString(ids[which]));
				intent.putExtra("PAGE_ID", targetRef);
				// NEW_TASK lets the activity be started outside a task stack, as the other
				// launches in this package do.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		};
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(targetRef);
		out.writeObject(ids);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {

		in.defaultReadObject();
		this.targetRef = (String) in.readObject();
		this.ids = (int[]) in.readObject();

	}
}
