/*
 * When the server rejects the start request, shows a toast asking the driver to check the code and
 * clears the code field for a new attempt. Nothing is saved locally on this path.
 */
package app.pickup;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class StartTravelErrorListener implements Response.ErrorListener {
    public final PickupFragment fragment;

    public StartTravelErrorListener(PickupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(fragment.getContext(), "Error de Codigo, Verificarlo ", Toast.LENGTH_SHORT).show();
        fragment.codeInput.setText("");
    }
}
