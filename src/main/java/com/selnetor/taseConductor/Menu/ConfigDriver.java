/*
 * Profile and settings screen for the driver. onCreate fills the name, email, phone and rating
 * labels from the local UserConductor table and queues a Volley request for the profile image. It
 * also hooks the bottom bar to DriverNavListener with this tab marked. Clicks open the privacy
 * policy or terms screen and close this one, ask for confirmation before logging out, or show a
 * custom toast for the monthly quota option.
 */
package com.selnetor.taseConductor.Menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;

import com.android.volley.toolbox.ImageRequest;
import app.database.DatabaseHelper;
import app.driver.listeners.DriverNavListener;
import app.driver.listeners.EmptyDialogListener;
import app.driver.listeners.ImageErrorListener;
import app.driver.listeners.ImageResponseListener;
import app.driver.listeners.LogoutDialogListener;
import app.network.VolleySingleton;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selnetor.taseConductor.Politica_Privacidad;
import com.selnetor.taseConductor.R;
import com.selnetor.taseConductor.Terminos;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConfigDriver extends AppCompatActivity implements View.OnClickListener {

   TextView logoutText;
    TextView nameText;
    TextView emailText;
    TextView phoneText;
    TextView ratingText;
    TextView policyText;
    TextView termsText;
    TextView quotaText;
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public CircleImageView profileImage;
    public DatabaseReference databaseReference;
    public String tripStatus;
    public String phone;
    public String apiToken;
    public String googleId;

    String firstNameValue;
    String lastNameValue;
    String emailValue;
    String ratingValue;
    public String email;
    String unusedValueT;
    String unusedValueS;
    String unusedValueU;
    String unusedValueV;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_driver);
        logoutText = (TextView) findViewById(R.id.tv_logout);
        // Calling findViewById on a view with its own id returns that view, so this line and the
        // matching calls below make this activity the click listener of the logout, policy, terms
        // and quota labels.
        logoutText.findViewById(R.id.tv_logout).setOnClickListener(this);
        policyText = (TextView) findViewById(R.id.tv_Politica);
        policyText.findViewById(R.id.tv_Politica).setOnClickListener(this);
        termsText = (TextView) findViewById(R.id.tv_terminos);
        termsText.findViewById(R.id.tv_terminos).setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.tvNoPerfil);
        emailText = (TextView) findViewById(R.id.tvCorreoPerfil);
        phoneText = (TextView) findViewById(R.id.tvponePerfil);
        ratingText = (TextView) findViewById(R.id.tvponeCalificacion);
        quotaText=(TextView)findViewById(R.id.tv_cuotamensul);
        quotaText.findViewById(R.id.tv_cuotamensul).setOnClickListener(this);
        profileImage = (CircleImageView) findViewById(R.id.imagenuser);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // The tab is marked before the listener is attached, so this initial selection never
        // reaches DriverNavListener.
        bottomNavigationView.setSelectedItemId(R.id.nav_confiracion);
        bottomNavigationView.setOnNavigationItemSelectedListener(new DriverNavListener(this));
        dbHelper = new DatabaseHelper(getBaseContext(), "BDtaxiConductor", null, 1);
        database = dbHelper.getWritableDatabase();
        // Each UserConductor row overwrites the labels and queues its own image request, so with
        // several rows the last row's text stays on screen.
        Cursor cu = database.rawQuery("select first_name,last_name,email, phone,driver_rate,imagen from UserConductor ", null);
        if (cu != null) {
            cu.moveToFirst();
            do {
                // recogemos los datos del usuario



                firstNameValue=cu.getString(0);

                lastNameValue=cu.getString(1);

                emailValue=cu.getString(2);

                ratingValue=cu.getString(4);

                // Spaces in the image path become %20, e.g. "perfil/mi foto.png" turns into
                // "perfil/mi%20foto.png", so Volley gets a valid URL.
                String url2=cu.getString(5).replaceAll(" ","%20");

                Log.d("imagen", String.valueOf(url2));
                //cargar en labels


                nameText.setText(firstNameValue + " " + lastNameValue);

                emailText.setText(emailValue);

                // The phone goes straight from column 3 to the label, so the phone field is not
                // set by this method.
                phoneText.setText(cu.getString(3));

                // driver_rate is shown exactly as stored, with no rounding or formatting.
                ratingText.setText(ratingValue);
                //cargar la imagen
                ImageRequest imageReqUser = new ImageRequest(url2, new ImageResponseListener(ConfigDriver.this), 0, 0, ImageView.ScaleType.CENTER, null,
                        new ImageErrorListener(ConfigDriver.this));
                VolleySingleton.getInstance(getApplicationContext()).add(imageReqUser);



            } while (cu.moveToNext());
            // cerramos el cursor
            cu.close();
        }

    }
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {

            case R.id.tv_Politica:
                i = new Intent(ConfigDriver.this, Politica_Privacidad.class);
                // iniciamos la nueva "Activity"
                startActivity(i);
                // Calling finish() removes this screen, so pressing back on the opened page does
                // not come back here.
                finish();
                break;
            case R.id.tv_terminos:
                i = new Intent(ConfigDriver.this, Terminos.class);
                // iniciamos la nueva "Activity"
                startActivity(i);
                finish();
                break;

            case R.id.tv_logout:
                AlertDialog.Builder logoutDriverDialogBuilder;
                logoutDriverDialogBuilder = new AlertDialog.Builder(ConfigDriver.this);
                // The dialog cannot be cancelled: back presses and taps outside it are ignored, so
                // the driver must choose one of the two buttons.
                logoutDriverDialogBuilder.setCancelable(false);

                logoutDriverDialogBuilder.setTitle("Cerrar Sesión");

                logoutDriverDialogBuilder.setMessage("¿Desea cerrar Sesión?");

                // Confirming passes the click to LogoutDialogListener, and Cancelar passes it to
                // EmptyDialogListener.
                logoutDriverDialogBuilder.setPositiveButton("Si", new LogoutDialogListener(ConfigDriver.this));

                // Click Cancelar.
                logoutDriverDialogBuilder.setNegativeButton("Cancelar",new EmptyDialogListener(ConfigDriver.this));
                logoutDriverDialogBuilder.show();
                break;
            case R.id.tv_cuotamensul:



                // Inflates the custom toast layout, passing the toast_root view found in this
                // activity's layout as its parent.
                LayoutInflater inflaterc = getLayoutInflater();
                // ponemos los datos del layout en la constante layoutc
                @SuppressLint("ResourceType") View layoutc = inflaterc.inflate(R.layout.toastregister,
                        (ViewGroup) findViewById(R.id.toast_root));
                // Creamos el objeto toast con el contexto y se muestra
                TextView text = (TextView) layoutc.findViewById(R.id.toast_text);
                ImageView image = (ImageView) layoutc.findViewById(R.id.toast_image);
                // The quota option only shows a fixed "inactive" notice with a car icon and opens
                // no screen.
                text.setText("Se encuentra Inactiva");
                image.setImageResource(R.drawable.car);
                // Creamos el objeto toast (con el constructor vacío)
                Toast toastc = new Toast(getApplicationContext());
                toastc.setGravity(Gravity.CENTER, 0, 0);
                toastc.setDuration(Toast.LENGTH_LONG);
                toastc.setView(layoutc);
                toastc.show();
                break;
        }
    }

}
