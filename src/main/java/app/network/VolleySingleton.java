package app.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app-wide Volley request queue, built once on the application context so that no screen
 * keeps its activity alive through the queue.
 */
public class VolleySingleton {

    private static RequestQueue requestQueue;
    private static Context appContext;

    public static synchronized RequestQueue getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application instance gets its own queue; the old one is stopped.
        if (requestQueue == null || appContext != app) {
            if (requestQueue != null) requestQueue.stop();
            appContext = app;
            requestQueue = Volley.newRequestQueue(app);
        }
        return requestQueue;
    }
}
