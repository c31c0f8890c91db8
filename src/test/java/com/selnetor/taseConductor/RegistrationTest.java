/*
 * Drives the driver sign-up form through the shared submit helper, which fills all seven inputs in
 * order and taps register. It checks each field's error mark and focus, the register button being
 * disabled while a request is out, the toast text from the custom toast view, the screens started,
 * and the driver StandInServer stores. One test holds the lock the server answers under, to make
 * Volley give up.
 */
package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Signing up as a driver, the form's checks and the answers the register call can get. */
public class RegistrationTest extends Host {

    @Test
    public void registersThenOpensLogIn() {
        AfiliacionChofer screen = Robolectric.setupActivity(AfiliacionChofer.class);
        // A phone from the clock makes a new driver each run, so the register call is not refused
        // as an existing user. For example, nanoTime ending in 123456789 gives 5523456789.
        String phone = String.valueOf(5_500_000_000L + System.nanoTime() % 100_000_000L);
        String email = "rosa" + phone + "@mail.example";
        // The gender stored on the server, F, comes from position 2 of genderSpinner.
        screen.genderSpinner.setSelection(2);
        // Runs the main looper so the spinner's selection is handled before the form is sent.
        shadowOf(Looper.getMainLooper()).idle();
        submit(screen, "Rosa", "Díaz", phone, "JKL-456-B", email, "rosa1234", "rosa1234");
        // The button is off while the register request is out.
        assertFalse(screen.registerButton.isEnabled());
        waitFor("the login screen", () -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(LogIn.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // startsWith because only the start of the success text is fixed here.
        assertTrue(toastText().startsWith("Registro exitoso"));
        Map<String, Object> driver = StandInServer.driver(email);
        assertEquals("Rosa", driver.get("first_name"));
        assertEquals(phone, driver.get("phone"));
        assertEquals("F", driver.get("gender"));
        assertEquals("JKL-456-B", driver.get("car_plate"));
    }

    @Test
    public void termsLinkAndUpLeaveTheForm() {
        AfiliacionChofer screen = Robolectric.setupActivity(AfiliacionChofer.class);
        // The terms link and the up button each leave the form and finish it.
        screen.termsText.performClick();
        assertEquals(TermiCondi.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        screen = Robolectric.setupActivity(AfiliacionChofer.class);
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(OnBoarding.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachCheckMarksItsFieldAndSendsNothing() {
        AfiliacionChofer screen = Robolectric.setupActivity(AfiliacionChofer.class);
        // With every field empty, each input gets its own error. Focus ends on the password input
        // and the button stays on, since nothing was sent.
        submit(screen, "", "", "", "", "", "", "");
        assertEquals("Require Name", String.valueOf(screen.nameInput.getError()));
        assertEquals("Require Lastname", String.valueOf(screen.lastNameInput.getError()));
        assertEquals("Error de Phone", String.valueOf(screen.phoneInput.getError()));
        assertEquals("Verifique su Placa", String.valueOf(screen.plateInput.getError()));
        assertEquals("Correo no valido", String.valueOf(screen.emailInput.getError()));
        assertEquals("Contraseña invalida", String.valueOf(screen.passwordInput.getError()));
        assertEquals("Contraseña invalida", String.valueOf(screen.confirmPasswordInput.getError()));
        assertTrue(screen.passwordInput.isFocused());
        assertEquals("Error . Por favor verifíque sus datos.", toastText());
        assertTrue(screen.registerButton.isEnabled());

        // One bad field at a time: the earlier marks are gone, focus is on it, nothing is sent.
        submit(screen, "Rosa", "Díaz", "551234567", "JKL-456-B", "rosa@mail.example", "rosa1234", "rosa1234");
        // A nine-digit phone is the only fault here; the name's earlier mark was cleared.
        assertEquals("Error de Phone", String.valueOf(screen.phoneInput.getError()));
        assertNull(screen.nameInput.getError());
        assertTrue(screen.phoneInput.isFocused());
        // An empty plate is refused, while a 15-character password pair gets no mark.
        submit(screen, "Rosa", "Díaz", "5512340000", "", "rosa@mail.example", "rosa1234rosa123", "rosa1234rosa123");
        assertEquals("Verifique su Placa", String.valueOf(screen.plateInput.getError()));
        assertNull(screen.passwordInput.getError());
        // An email with no @ takes the focus.
        submit(screen, "Rosa", "Díaz", "5512340000", "JKL-456-B", "rosa.mail.example", "rosa1234", "rosa1234");
        assertTrue(screen.emailInput.isFocused());
        // A 3-character pair, a 16-character pair and a mismatched pair are each refused on the
        // password input. With the 8- and 15-character pairs accepted above, the allowed length
        // lies between those.
        for (String[] pass : new String[][] {{"abc", "abc"}, {"rosa1234rosa1234", "rosa1234rosa1234"}, {"rosa1234", "rosa4321"}}) {
            submit(screen, "Rosa", "Díaz", "5512340000", "JKL-456-B", "rosa@mail.example", pass[0], pass[1]);
            assertEquals(pass[0], "Contraseña invalida", String.valueOf(screen.passwordInput.getError()));
            assertTrue(screen.registerButton.isEnabled());
        }
        // No check let a request through to a started screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void existingUserClearsTheFormAndNoAnswerTurnsTheButtonBackOn() {
        AfiliacionChofer screen = Robolectric.setupActivity(AfiliacionChofer.class);
        // EMAIL and PHONE belong to a driver the server already has, so it answers 400.
        submit(screen, "Ana", "Torres", PHONE, "ABC-123-D", EMAIL, "ana12345", "ana12345");
        // The button comes back on once the 400 answer is handled.
        waitFor("the 400 answer", () -> screen.registerButton.isEnabled());
        assertEquals("Usuario existente, Intentelo de nuevo", toastText());
        // On this refusal the form is cleared.
        assertEquals("", screen.nameInput.getText().toString());
        assertEquals("", screen.emailInput.getText().toString());

        // The stand-in answers every request under this one JVM-wide lock; holding it keeps the server
        // silent until Volley gives up (timeout and one retry): the error carries no response.
        synchronized ("stubs.server.state") {
            submit(screen, "Ana", "Torres", PHONE, "ABC-123-D", EMAIL, "ana12345", "ana12345");
            assertFalse(screen.registerButton.isEnabled());
            // Inside the lock the button comes back on only through Volley's error path, when no
            // answer arrived.
            waitFor("no answer", () -> screen.registerButton.isEnabled());
        }
        // On an error with no response the message differs and the form keeps its values.
        assertEquals("Error de registro, Intentelo de nuevo", toastText());
        assertEquals("Ana", screen.nameInput.getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * fields must list at least seven values in the inputs' order: name, last name, phone, plate,
     * email, password, confirmation. Fewer throw ArrayIndexOutOfBoundsException.
     */
    private static void submit(AfiliacionChofer screen, String... fields) {
        TextView[] inputs = {screen.nameInput, screen.lastNameInput, screen.phoneInput, screen.plateInput,
                screen.emailInput, screen.passwordInput, screen.confirmPasswordInput};
        for (int i = 0; i < inputs.length; i++) inputs[i].setText(fields[i]);
        screen.registerButton.performClick();
    }

    /**
     * The toast uses a custom view, so its text is read from R.id.toast_text. This throws if no
     * toast has been shown.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
