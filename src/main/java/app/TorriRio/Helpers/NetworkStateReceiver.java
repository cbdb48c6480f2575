package app.TorriRio.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives CONNECTIVITY_ACTION and tells every listener whether a network is available. A new
 * listener is told the current state at once, as the sticky broadcast once did on registering.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface NetworkStateReceiverListener {
        void onNetworkAvailable();

        void onNetworkUnavailable();
    }

    private final Context context;
    private final List<NetworkStateReceiverListener> listeners = new ArrayList<NetworkStateReceiverListener>();

    public NetworkStateReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (NetworkStateReceiverListener listener : new ArrayList<NetworkStateReceiverListener>(listeners)) {
            notifyState(listener);
        }
    }

    private void notifyState(NetworkStateReceiverListener listener) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            listener.onNetworkAvailable();
        } else {
            listener.onNetworkUnavailable();
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        listeners.add(listener);
        notifyState(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        listeners.remove(listener);
    }
}
