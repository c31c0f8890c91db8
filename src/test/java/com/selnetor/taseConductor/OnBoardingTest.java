/*
 * Checks that each launcher button starts its own screen. A new OnBoarding is set up for the
 * second click, so the second assert reads only the activity started by the login button.
 */
package com.selnetor.taseConductor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher offers sign-up and login. */
public class OnBoardingTest extends Host {

    @Test
    public void buttonsOpenSignUpOrLogin() {
        OnBoarding screen = Robolectric.setupActivity(OnBoarding.class);
        screen.signupButton.performClick();
        assertEquals(AfiliacionChofer.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen = Robolectric.setupActivity(OnBoarding.class);
        screen.loginButton.performClick();
        assertEquals(LogIn.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
