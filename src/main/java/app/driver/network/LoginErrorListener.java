/*
 * Error callback for a failed login request. It shows the Volley error text in a short toast,
 * dismisses the progress dialog and lets the LogIn screen show its login error.
 */
package app.driver.network;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.selnetor.taseConductor.LogIn;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

public class LoginErrorListener implements ErrorListener {
    
    public final LogIn loginActivity;
    public final ProgressDialog progressDialog;

    public LoginErrorListener(LogIn loginActivity, ProgressDialog progressDialog) {
        this.loginActivity = loginActivity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(loginActivity.getApplicationContext(), 
                "Error" + error.toString(), 
                Toast.LENGTH_SHORT).show();
        // Dismissing here keeps the dialog from staying open after a failed request.
        progressDialog.dismiss();
        loginActivity.showLoginError();
    }
}
