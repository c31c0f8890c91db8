/*
 * Base activity whose setupToolbar installs a Toolbar from the layout as the action bar. It sets
 * the text and color of a custom title view, blanks the default title and shows a home-as-up icon.
 */
package app.driver.network;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ToolbarActivity extends AppCompatActivity {

    public void setupToolbar(int toolbarId, int titleId, String title, int iconId, int bgColor, int titleColor) {
        Toolbar toolbar = (Toolbar) findViewById(toolbarId);
        // bgColor is passed as a resource id for the background, not as a color value.
        toolbar.setBackgroundResource(bgColor);
        setSupportActionBar(toolbar);

        TextView titleView = (TextView) toolbar.findViewById(titleId);
        titleView.setText(title);
        // titleColor is a color resource id, resolved through getResources().
        titleView.setTextColor(getResources().getColor(titleColor));

        // The default title is emptied so only the custom titleView text shows.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(iconId);
    }
}
