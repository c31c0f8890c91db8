package app.driver.listeners;

import c.a.b.q;
import c.a.b.v;

import com.selnetor.taseConductor.Menu.ConfigDriver;

/**
 * A failed logout leaves local data and the screen as they were.
 */
public class LogoutErrorListener implements q.a_2 {
    public LogoutErrorListener(ConfigDriver driver) {
    }

    @Override
    public void onErrorResponse(v error) {

    }
}
