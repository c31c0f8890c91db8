/*
 * Error callback for the Finalizarporuser screen that treats any Volley failure as a wrong code.
 * It tells the user, empties codeInput and re-enables finishButton.
 */
package app.driver.network;

import android.widget.Toast;

import com.selnetor.taseConductor.Finalizarporuser;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

public class FinishErrorListener implements ErrorListener {
    
    public final Finalizarporuser finishActivity;
    
    public FinishErrorListener(Finalizarporuser activity) {
        this.finishActivity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(finishActivity, "Error de Codigo, Verificarlo ", Toast.LENGTH_SHORT).show();
        finishActivity.codeInput.setText("");
        // Without this the finish button keeps whatever state it had when the request was sent.
        finishActivity.finishButton.setEnabled(true);
    }
}
