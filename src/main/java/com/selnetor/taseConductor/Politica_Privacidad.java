/*
 * Shows the privacy policy layout under a toolbar. The toolbar's home button opens ConfigDriver
 * and finishes this screen. The system Back key instead asks in a dialog whether to close: "Si"
 * finishes this activity and "Cancelar" only closes the dialog.
 */
package com.selnetor.taseConductor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.driver.network.ToolbarActivity;

import com.selnetor.taseConductor.Menu.ConfigDriver;

public class Politica_Privacidad extends ToolbarActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica__privacidad);
        setupToolbar(R.id.inc_toolbar, R.id.tv_title, "Politica de Privacidad",R.drawable.ic_back_white,R.color.primary_blue, R.color.black);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Intent t = new Intent(this, ConfigDriver.class);
            startActivity(t);
            finish();
        }

        // The super call still runs after the ConfigDriver navigation above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Overriding onBackPressed without calling super means Back never closes the screen
        // directly; only the dialog's "Si" button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so tapping outside it or pressing Back leaves it open
        // until one of the two buttons is chosen.
        builder.setCancelable(false);
        builder.setTitle("Cerrar Tase");
        builder.setMessage("¿Desea cerrar la Aplicacion?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // finish closes only this activity; any other activity still on the back stack
                // stays.
                finish();
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
