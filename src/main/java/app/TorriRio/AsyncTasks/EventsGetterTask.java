package app.TorriRio.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.Interfaces.EventsAsyncTaskInterface;
import app.TorriRio.Models.Event;
import app.TorriRio.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Downloads the events JSON in the background. The result code is 0 on success, the HTTP status on
 * a non-200 reply, and 1 on any exception.
 */
public class EventsGetterTask extends AsyncTask<Context, ArrayList<Event>, Integer>{
    public EventsAsyncTaskInterface eventsDelegate = null;
    private static final String EVENTS_PORTAL = "http://events-portal.example";
    private static final String EVENTS_PATH = "/mobile/eventsjsonlist.php";

    /** The portal's address, read on each use: the system property "events.portal" replaces it. */
    public static String getPortalAddress() {
        return System.getProperty("events.portal", EVENTS_PORTAL);
    }

    @Override
    protected Integer doInBackground(Context... params) {
        HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 20000;
        // Each timeout is 20 seconds, so a dead server gives up instead of blocking forever.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 20000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        //Download JSON events data
        DefaultHttpClient jsonHttpClient = new DefaultHttpClient(httpParameters);
        HttpGet jsonHttpGet = new HttpGet(getPortalAddress() + EVENTS_PATH);
        try{
            /** Download JSON Data */
            HttpResponse jsonHttpResponse = jsonHttpClient.execute(jsonHttpGet);

            /** Check server status */
            if( jsonHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK ){
                return jsonHttpResponse.getStatusLine().getStatusCode();
            }

            /** Parse JSON response into events */
            Gson gson = new Gson();
            // The events are delivered to the delegate from the background thread, before
            // onPostExecute reports the result code.
            ArrayList<Event> events = gson.fromJson(EntityUtils.toString(jsonHttpResponse.getEntity()),new TypeToken<ArrayList<Event>>(){}.getType());
            if(events != null && eventsDelegate != null) {
                eventsDelegate.processEventsTaskFinished(events);
            }
        }catch(Exception e){
            // Any failure, including a network error or bad JSON, is reported as 1.
            return 1;
        } finally {
            jsonHttpClient.getConnectionManager().shutdown();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A reply other than 200 is told on the main thread, where a toast can be shown.
        if (result > 1) {
            Toast.makeText(VlepoVrisko.getAppContext(), R.string.data_download_fail, Toast.LENGTH_SHORT).show();
        }
        // The delegate may be unset, so it is checked before reporting.
        if (eventsDelegate != null) {
            eventsDelegate.onEventTaskEndWithResult(result);
        }
    }
}
