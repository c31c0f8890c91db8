/*
 * onCreate binds the form and opens the local database, and the work starts in onClick. onClick
 * checks both fields, shows a progress dialog that only the listeners dismiss, and posts the
 * credentials on the shared Volley queue. The listeners live in app.driver.network, another
 * package, and receive this screen, so the methods they call here must stay public. goToPinCheck
 * and goToHome both finish this screen after starting the next one.
 */
package com.selnetor.taseConductor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseHelper;
import app.driver.network.LoginErrorListener;
import app.driver.network.LoginJsonRequest;
import app.driver.network.LoginSuccessListener;
import app.network.VolleySingleton;

import com.android.volley.Request;
import com.selnetor.taseConductor.Menu.Conductor_Home;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. It posts the email and password to the login endpoint; LoginSuccessListener stores
 * the driver and calls goToPinCheck, and any failure calls showLoginError.
 */
public class LogIn extends AppCompatActivity implements View.OnClickListener {

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public EditText emailInput;
    public EditText passwordInput;
    public Button loginButton;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);

        emailInput = findViewById(R.id.et_email);
        passwordInput = findViewById(R.id.et_password);
        loginButton = findViewById(R.id.bt_login_send);
        findViewById(R.id.bt_login_send).setOnClickListener(this);

        // Uses the same name and version as the other screens, so the login opens the file they
        // read.
        dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login_send:
                // The email is trimmed but the password is not, so " x " is sent as "x" while
                // spaces in a password count.
                String email = emailInput.getText().toString().trim();
                String password = passwordInput.getText().toString();

                // Nothing is sent while either field is empty.
                if (email.isEmpty() || password.isEmpty()) {
                    showLoginError();
                    return;
                }

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Iniciando sesión...");
                // Not cancellable, so Back cannot hide it while the request is pending.
                progressDialog.setCancelable(false);
                progressDialog.show();

                JSONObject body = new JSONObject();
                try {
                    body.put("email", email);
                    body.put("password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both listeners dismiss the progress dialog.
                LoginJsonRequest request = new LoginJsonRequest(this, Request.Method.POST, "https://www.backend.example/api_transport_driver/auth/login",
                        body, new LoginSuccessListener(this, progressDialog), new LoginErrorListener(this, progressDialog));
                VolleySingleton.getInstance(this).add(request);
                break;
        }
    }

    /**
     * Marks both fields with an error; typing in a field clears its mark.
     */
    public void showLoginError() {
        // The same text goes on both fields, for empty input and for a failed login alike.
        emailInput.setError("Correo o contraseña incorrectos");
        passwordInput.setError("Correo o contraseña incorrectos");
        // Focus goes to the email field, where its error text pops up.
        emailInput.requestFocus();
    }

    /**
     * Opens the code check, which registers the push token and then opens the home screen.
     */
    public void goToPinCheck() {
        startActivity(new Intent(this, pin_check.class));
        // Finishing removes the login from the back stack, so Back on the next screen does not
        // return here.
        finish();
    }

    /**
     * Opens the home screen directly, without the code check.
     */
    public void goToHome() {
        startActivity(new Intent(this, Conductor_Home.class));
        finish();
    }
}
