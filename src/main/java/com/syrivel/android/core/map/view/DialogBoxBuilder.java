/*
 * Builds a dialog item listener that opens AppDriverActivity on a given page, passing the chosen
 * item's integer value as the "id" parameter.
 */
package com.syrivel.android.core.map.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.syrivel.android.gui.AppDriverActivity;

public class DialogBoxBuilder {
    /**
     * The index which selects the entry in itemValues, so the array must follow the same order as
     * the dialog items. Button presses pass negative which values, and these would throw
     * ArrayIndexOutOfBoundsException.
     */
    static DialogInterface.OnClickListener buildDialogOnClickListener(final int[] itemValues, final String targetRef, final AppDriverActivity activityContext) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activityContext, AppDriverActivity.class);
                intent.putExtra("PAGE_ID", targetRef);
                intent.putExtra("PARAMETER_NAME", "id");
                intent.putExtra("PARAMETER_VALUE", Integer.toString(itemValues[which]));
                // NEW_TASK lets the stored context start the activity without depending on its own
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityContext.startActivity(intent);
            }
        };
    }
}
