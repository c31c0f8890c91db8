/*
 * Shows the static privacy-policy layout under a toolbar titled "Politica de Privacidad". Back
 * asks for confirmation before it finishes the screen, and the toolbar's home item returns to
 * AfiliacionChofer.
 */
package com.selnetor.taseConductor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import app.driver.network.ToolbarActivity;

public class TermiCondi extends ToolbarActivity {

    @Override
    public void onBackPressed() {
        //Here you can ask the user if he want to close the application or not
        AlertDialog.Builder alert=new AlertDialog.Builder(this);
        // The dialog is not cancelable, so it stays open until a button is pressed; "Si" finishes
        // only this activity.
        alert.setCancelable(false);
        alert.setTitle("Cerrar Tase Driver")
                .setMessage("¿Desea cerrar la Aplicacion?")
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        alert.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termi_condi);

        setupToolbar(R.id.inc_toolbar, R.id.tv_title, "Politica de Privacidad", R.drawable.ic_back_white, R.color.primary_blue, R.color.black);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                // Starts AfiliacionChofer and finishes this screen, so this screen does not stay
                // beneath it; super still runs and its result is returned.
                startActivity(new Intent(this, AfiliacionChofer.class));
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
