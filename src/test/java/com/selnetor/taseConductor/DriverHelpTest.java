/*
 * Opens DriverHelp without a signed-in driver and checks where each bottom bar item leads. The
 * home item's target depends on the trip status stored in the local database.
 */
package com.selnetor.taseConductor;

import static com.selnetor.taseConductor.BottomBar.NO_TRIP;
import static com.selnetor.taseConductor.BottomBar.storeTrip;
import static com.selnetor.taseConductor.BottomBar.tap;
import static org.junit.Assert.assertEquals;

import com.selnetor.taseConductor.Menu.Conductor_Home;
import com.selnetor.taseConductor.Menu.ConfigDriver;
import com.selnetor.taseConductor.Menu.DriverHelp;
import com.selnetor.taseConductor.Menu.DriverHistory;
import com.selnetor.taseConductor.Menu.MarcarRutaFinal;
import com.selnetor.taseConductor.Menu.MyTrip;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The help screen's bottom bar. */
public class DriverHelpTest extends Host {

    @Test
    public void barOpensHistorySettingsAndHome() {
        DriverHelp help = Robolectric.setupActivity(DriverHelp.class);
        assertEquals(DriverHistory.class.getName(), tap(help, R.id.nav_historial));
        assertEquals(ConfigDriver.class.getName(), tap(help, R.id.nav_confiracion));
        // The home item reads the stored trip status, so one is stored before tapping it.
        storeTrip(database(), NO_TRIP);
        assertEquals(Conductor_Home.class.getName(), tap(help, R.id.nav_home));
    }

    @Test
    public void homeItemPicksTheScreenByStoredTripStatus() {
        DriverHelp help = Robolectric.setupActivity(DriverHelp.class);
        // A trip stored with no status is expected to open Conductor_Home from this screen, while
        // status S opens nothing.
        String[][] cases = {{"P", MyTrip.class.getName()}, {"T", MarcarRutaFinal.class.getName()},
                {null, Conductor_Home.class.getName()}, {"S", null}};
        for (String[] c : cases) {
            storeTrip(database(), c[0]);
            assertEquals("trip status " + c[0], c[1], tap(help, R.id.nav_home));
        }
    }
}
