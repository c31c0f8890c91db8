/*
 * Collects a driver's sign-up data, checks it on the device and posts it as JSON to the driver
 * register endpoint. onCreate binds the form fields and fills the gender spinner, whose listener
 * stores "M" or "F" in gender. onClick either opens the terms screen or validates the form when
 * the register button is pressed. Validation marks every failing field, focuses the last one
 * marked and shows a custom centered toast. Only a form that passes every check disables the
 * button and queues a ChoferJsonRequest, whose outcome goes to RegisterSuccessListener or
 * RegisterErrorListener. After a send, the button stays disabled until clearForm, which also
 * empties the fields, enables it again.
 */
package com.selnetor.taseConductor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.driver.network.ChoferJsonRequest;
import app.driver.network.RegisterErrorListener;
import app.driver.network.RegisterSuccessListener;
import app.driver.network.ToolbarActivity;

import app.network.VolleySingleton;

import com.android.volley.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AfiliacionChofer extends ToolbarActivity implements View.OnClickListener {

    public TextView termsText;
    /**
     * Set only by the spinner listener, to "M" or "F". Any other choice keeps the previous value,
     * and the field stays null until one of those two is picked.
     */
    public String gender;
    /**
     * Copies of the form text taken on each register click; these fields, not the local strings
     * below, go into the request body.
     */
    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public String password;
    public String carPlate;
    public EditText nameInput;
    public EditText lastNameInput;
    public EditText emailInput;
    public EditText passwordInput;
    public EditText confirmPasswordInput;
    public EditText phoneInput;
    public EditText plateInput;
    public Spinner genderSpinner;
    /**
     * Loaded from the OpcionesGenero array resource, and the spinner's item position indexes into
     * it directly.
     */
    public String[] genderOptions;
    public Button registerButton;

    @Override
    public void onClick(View view) {
        // Only the terms text and the register button have this listener attached, so any other id
        // falls through and does nothing.
        switch (view.getId()) {
            case R.id.termin:
                // Finishing here closes the form, so anything typed is lost when the terms screen
                // opens.
                startActivity(new Intent(this, TermiCondi.class));
                finish();
                break;
            case R.id.botton_register:
                firstName = nameInput.getText().toString();
                lastName = lastNameInput.getText().toString();
                phone = phoneInput.getText().toString();
                email = emailInput.getText().toString();
                password = passwordInput.getText().toString();
                carPlate = plateInput.getText().toString();

                // Clears the errors left by a previous attempt, so that only this click's failures
                // are shown.
                nameInput.setError(null);
                lastNameInput.setError(null);
                phoneInput.setError(null);
                emailInput.setError(null);
                passwordInput.setError(null);
                confirmPasswordInput.setError(null);
                plateInput.setError(null);

                String stringname = nameInput.getText().toString();
                String stringlastname = lastNameInput.getText().toString();
                String stringphone = phoneInput.getText().toString();
                String stringemail = emailInput.getText().toString();
                String stringpass = passwordInput.getText().toString();
                String stringconfirmpass = confirmPasswordInput.getText().toString();
                String stringplate = plateInput.getText().toString();

                // cancel records that any check failed. focusView ends up as the last failing
                // field in check order, because each failing check overwrites it.
                boolean cancel = false;
                View focusView = null;

                //revisa nombre
                if (stringname.isEmpty()) {
                    nameInput.setError("Require Name");
                    focusView = nameInput;
                    cancel = true;
                }
                //revisa apellido
                if (stringlastname.isEmpty()) {
                    lastNameInput.setError("Require Lastname");
                    focusView = lastNameInput;
                    cancel = true;

                }
                //revisa celular
                if (stringphone.length() < 10) {
                    phoneInput.setError("Error de Phone");
                    focusView = phoneInput;
                    cancel = true;
                }
                //revisa placa
                if (stringplate.isEmpty()) {
                    plateInput.setError("Verifique su Placa");
                    focusView = plateInput;
                    cancel = true;

                } else {
                    plateInput.setError(null);
                }
                //revisa patron de correo valido
                if (!Patterns.EMAIL_ADDRESS.matcher(stringemail).matches()) {
                    emailInput.setError("introduzca correo valido");
                    focusView = emailInput;
                    cancel = true;
                }
                //revisa correo vacio
                if (stringemail.isEmpty()) {
                    emailInput.setError("Correo no valido");
                    cancel = true;

                } else {
                    emailInput.setError(null);
                }
                //revisa password
                if (stringpass.isEmpty() || stringconfirmpass.isEmpty() || stringpass.length() > 15 || stringpass.length() < 4 || !stringpass.equals(stringconfirmpass)) {
                    passwordInput.setError("Contraseña invalida");
                    focusView = passwordInput;
                    confirmPasswordInput.setError("Contraseña invalida");
                    cancel = true;
                } else {
                    passwordInput.setError(null);
                    confirmPasswordInput.setError(null);
                }
                // The password is checked last, so a bad password takes the focus ahead of every
                // earlier field that also failed.
                if (cancel) {
                    focusView.requestFocus();
                }
                if (cancel) {
                    // Inflates the toastregister layout and uses it as the Toast's custom view,
                    // centered and shown for the long duration.
                    LayoutInflater inflater = getLayoutInflater();
                    View toastLayout = inflater.inflate(R.layout.toastregister,
                            (ViewGroup) findViewById(R.id.toast_root));
                    TextView text = (TextView) toastLayout.findViewById(R.id.toast_text);
                    ImageView image = (ImageView) toastLayout.findViewById(R.id.toast_image);
                    text.setText("Error . Por favor verifíque sus datos.");
                    image.setImageResource(R.drawable.car);
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(toastLayout);
                    toast.show();
                    registerButton.setEnabled(true);
                } else {
                    // The button is disabled before sending so that repeated taps cannot queue a
                    // second registration.
                    registerButton.setEnabled(false);
                    // A JSONException is only printed, so the request is still sent with whatever
                    // keys were added before it.
                    JSONObject parameters = new JSONObject();
                    try {
                        parameters.put("first_name", firstName);
                        parameters.put("last_name", lastName);
                        parameters.put("email", email);
                        parameters.put("phone", phone);
                        parameters.put("password", password);
                        parameters.put("gender", gender);
                        parameters.put("car_plate", carPlate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success and failure are handled by RegisterSuccessListener and
                    // RegisterErrorListener, and each one is given this activity.
                    ChoferJsonRequest jsonObjectRequest = new ChoferJsonRequest(this, Request.Method.POST, "https://www.driver-service.example/api_transport_driver/driver/register", parameters, new RegisterSuccessListener(this), new RegisterErrorListener(this));
                    // The request goes onto the shared Volley queue, and its response arrives
                    // asynchronously after onClick has returned.
                    VolleySingleton.getInstance(this).add(jsonObjectRequest);
                }
        }
    }

    /**
     * Empties all seven text inputs and enables the register button again. The gender spinner and
     * the stored gender are left as they are.
     */
    public void clearForm() {
        nameInput.setText("");
        lastNameInput.setText("");
        plateInput.setText("");
        phoneInput.setText("");
        emailInput.setText("");
        passwordInput.setText("");
        confirmPasswordInput.setText("");
        registerButton.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_afiliacion_chofer);
        // The toolbar shows a back icon, and its press is handled in onOptionsItemSelected.
        setupToolbar(R.id.inc_toolbar, R.id.tv_title, "Afiliacion Tase ", R.drawable.ic_back_white, R.color.primary_blue, R.color.white);
        termsText = findViewById(R.id.termin);
        findViewById(R.id.termin).setOnClickListener(this);
        //inicializar componentes
        nameInput = findViewById(R.id.edittext_name);
        lastNameInput = findViewById(R.id.edittext_apellido);
        emailInput = findViewById(R.id.edittext_email);
        passwordInput = findViewById(R.id.edittext_pass);
        confirmPasswordInput = findViewById(R.id.edittext_compass);
        phoneInput = findViewById(R.id.edittext_phone);
        plateInput = findViewById(R.id.text_placas);
        registerButton = findViewById(R.id.botton_register);
        findViewById(R.id.botton_register).setOnClickListener(this);
        genderSpinner = (Spinner) findViewById(R.id.tvtipogenero);
        genderOptions = getResources().getStringArray(R.array.OpcionesGenero);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, genderOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(adapter);
        // Gender is stored only through this listener. onClick reads the field and never reads the
        // spinner.
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int pos,
                                       long id) {
                // pos indexes the same array that the adapter displays, so the text compared is
                // the item the driver sees.
                String selectedGender = genderOptions[pos];
                // Only the exact texts "Masculino" and "Femenino" map to a code. Any other item
                // returns early and leaves gender unchanged.
                if (selectedGender.equals("Masculino")) {
                    gender = "M";
                } else {
                    if (selectedGender.equals("Femenino"))
                        gender = "F";
                    else
                        //other
                        return;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button goes back to OnBoarding and finishes this screen. The super
        // call below still runs afterwards.
        if (id == android.R.id.home){
            startActivity(new Intent(this, OnBoarding.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
