package app.travel.rating;

import android.view.View;

import com.selnetor.taseConductor.Calificacion.DetalleViajeHistoria;

/**
 * Cancels the given dialog on click. The historia argument is not kept.
 */
public class DialogCancelListener implements View.OnClickListener {
    public DialogCancelListener(DetalleViajeHistoria historia, b.b.k.h_2 dialog) {
        this.dialog = dialog;
    }

    public final b.b.k.h_2 dialog;

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
