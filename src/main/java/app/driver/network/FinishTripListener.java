/*
 * On a successful finish response, whose body is ignored, it calls the screen's
 * enviarNotificacionfinalizar, opens RateUser and closes the finishing screen.
 */
package app.driver.network;

import android.content.Intent;

import com.selnetor.taseConductor.Calificacion.RateUser;
import com.selnetor.taseConductor.Finalizarporuser;


import com.android.volley.Response.Listener;

public class FinishTripListener implements Listener {
    
    public final Finalizarporuser finishActivity;
    
    public FinishTripListener(Finalizarporuser activity) {
        this.finishActivity = activity;
    }

    @Override
    public void onResponse(Object o) {
        // Navigate to Rate User activity
        finishActivity.enviarNotificacionfinalizar();
        Intent intent = new Intent(finishActivity, RateUser.class);
        finishActivity.startActivity(intent);
        // finish() removes this screen from the back stack, so pressing back from RateUser does
        // not return here.
        finishActivity.finish();
    }
}
