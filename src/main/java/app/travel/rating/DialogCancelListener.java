/*
 * Click handler that cancels the given AlertDialog. Cancel, unlike a bare dismiss, also runs any
 * cancel listener set on that dialog before closing it.
 */
package app.travel.rating;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;

public class DialogCancelListener implements View.OnClickListener {
    public DialogCancelListener(DetalleViajeHistoria historia, AlertDialog dialog) {
        this.dialog = dialog;
    }

    public final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
