package app.driver.listeners;

import c.a.b.q;
import c.a.b.v;

import com.selnetor.taseConductor.Menu.DriverHistory;

/**
 * A failed load leaves the history list as it was.
 */
public class TravelsErrorListener implements q.a_2 {
    public TravelsErrorListener(DriverHistory history){
    }
    @Override
    public void onErrorResponse(v error) {

    }
}
