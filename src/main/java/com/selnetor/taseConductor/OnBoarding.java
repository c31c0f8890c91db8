/*
 * Serves as the entry screen: the sign-up button opens AfiliacionChofer and the login button opens
 * LogIn, each with CLEAR_TOP | SINGLE_TOP, and this screen then finishes.
 */
package com.selnetor.taseConductor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class OnBoarding extends AppCompatActivity implements View.OnClickListener{


    public Button signupButton;
    public Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        signupButton = findViewById(R.id.bt_signup);
        loginButton = findViewById(R.id.bt_login);

        findViewById(R.id.bt_signup).setOnClickListener(this);
        findViewById(R.id.bt_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.bt_signup:
                intent = new Intent(this, AfiliacionChofer.class);
                break;
            case R.id.bt_login:
                intent = new Intent(this, LogIn.class);
                break;
            // Any other view returns here without starting anything or finishing this screen.
            default:
                return;
        }

        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }

}
