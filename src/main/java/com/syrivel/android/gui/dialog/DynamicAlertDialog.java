/*
 * A list dialog whose title, item labels and click listener can be serialized into a Bundle, while
 * its adapter and AlertDialog are transient. Callers use the constructor and then chain title,
 * items and listener. extractDialogFromBundle rebuilds a fresh instance for the restoring activity
 * from the saved fields. An item click is forwarded, together with the constructor's activity, to
 * the DynamicAlertDialogListener.
 */
package com.syrivel.android.gui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class DynamicAlertDialog implements Serializable {

	private static final long serialVersionUID = -1598900509759277518L;
	
	/**
	 * extractDialogFromBundle reads the saved instance back from the Bundle under this key.
	 */
	public static final String DYNAMIC_ALERT_DIALOG_KEY = "dynamicAlertDialog";
	public static final int ALERT_DIALOG_BOX_ID = 1;
	
	/**
	 * These fields are null after deserialization, which is why extractDialogFromBundle builds a
	 * new instance instead of returning the saved one.
	 */
	private final transient ArrayAdapter<CharSequence> adapter;
	private transient AlertDialog alertDialog;
	
	private String title;
	private String[] itemLabels;
	private DynamicAlertDialogListener dialogListener;
	
	public static DynamicAlertDialog extractDialogFromBundle(Activity activity,
			Bundle savedInstanceState) {
		// A null Bundle, or no entry under the key, yields null.
		DynamicAlertDialog saved = savedInstanceState != null ? (DynamicAlertDialog) savedInstanceState
				.get(DynamicAlertDialog.DYNAMIC_ALERT_DIALOG_KEY) : null;
		// The adapter and dialog are not saved: they are built again on the restoring activity.
		return saved != null ? new DynamicAlertDialog(activity).title(saved.title)
				.items(saved.itemLabels).listener(saved.dialogListener) : null;
	}
	
	public DynamicAlertDialog(final Activity activity) {
		adapter = new ArrayAdapter<CharSequence>(activity,
				android.R.layout.select_dialog_item, new ArrayList<CharSequence>());
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		// The click listener captures the constructor's activity and passes it on with the clicked
		// item's index.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Forward the selection to the listener
				if (dialogListener != null) {
					dialogListener.onClick(activity, dialog, item);
				}
			}
		});
		alertDialog = builder.create();
	}
	
	public DynamicAlertDialog title(String t) {
		// Sets the visible title and also keeps the serializable copy.
		alertDialog.setTitle(t);
		this.title = t;
		return this;
	}

	public DynamicAlertDialog listener(DynamicAlertDialogListener l) {
		this.dialogListener = l;
		return this;
	}

	public DynamicAlertDialog items(String... strings) {
		this.itemLabels = strings;
		// Clearing first means a repeated call replaces the rows: items("A","B") followed by
		// items("C") leaves one row.
		adapter.clear();
		for (CharSequence cs : strings) {
			adapter.add(cs);
		}
		return this;
	}
	
	public void show(Activity activity) {
		// Uses the activity's managed-dialog mechanism, so the activity has to supply the dialog
		// for this id.
		activity.showDialog(ALERT_DIALOG_BOX_ID);
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		// After the default fields, title, labels and listener are written in this order.
		// readObject reads them back in the same order.
		out.defaultWriteObject();
		out.writeObject(title);
		out.writeObject(itemLabels);
		out.writeObject(dialogListener);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {

		in.defaultReadObject();
		this.title = (String) in.readObject();
		this.itemLabels = (String[]) in.readObject();
		this.dialogListener = (DynamicAlertDialogListener) in.readObject();

	}

	public AlertDialog getAlertDialog() {
		return alertDialog;
	}
}
