/*
 * Shows one event of the events portal. onCreate reads the "eventValues" extra list that the
 * events tab builds (id at index 0, title at index 1), sets the title in the action bar and loads
 * the event's page on the portal, addressed by its id as the product share link addresses an item.
 */
package app.TorriRio.Activities;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.TorriRio.AsyncTasks.EventsGetterTask;
import app.TorriRio.Helpers.TypefaceSpan;
import app.TorriRio.R;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class VlepoVriskoEvent extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }
    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event);

        ArrayList<String> eventValues = getIntent().getStringArrayListExtra("eventValues");

        // Replace HTML entities in the Event Title
        SpannableString s = new SpannableString(eventValues.get(1)
                .replace("&quot;", "\"").replace("amp;", "").replace("&#039;", "'"));
        s.setSpan(new TypefaceSpan(this, "fonts/pfsugar-regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //Action Bar setup
        ActionBar actionBar = this.getActionBar();

        if (actionBar != null) {
            //Enable the "Home" button as an Up button
            actionBar.setDisplayHomeAsUpEnabled(true);

            //Set Screen Title
            actionBar.setTitle(s);
        }

        // The page's own links open in this view, not in a browser.
        WebView eventWebView = (WebView) findViewById(R.id.eventWebView);
        eventWebView.setWebViewClient(new WebViewClient());
        eventWebView.loadUrl(EventsGetterTask.getPortalAddress()
                + "/index.php?option=com_k2&view=item&id=" + eventValues.get(0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
