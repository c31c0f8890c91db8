/*
 * Dialog click handler that does nothing. The ConfigDriver passed in is not kept.
 */
package app.driver.listeners;

import android.content.DialogInterface;

import com.selnetor.taseConductor.Menu.ConfigDriver;

public class EmptyDialogListener implements DialogInterface.OnClickListener {
    public EmptyDialogListener(ConfigDriver driver) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
