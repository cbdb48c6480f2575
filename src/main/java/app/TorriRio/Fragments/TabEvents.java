/*
 * Shows a list of events fetched over the network and ties the fetch to connectivity changes.
 * onResume registers a NetworkStateReceiver for connectivity broadcasts, and onStop unregisters
 * it, with isReceiverRegistered guarding both steps. When the network becomes available, the
 * fragment hides the services layout. It then either starts an EventsGetterTask, if no list is
 * held yet, or rebuilds the list view from the list it already has. The task's result comes back
 * through processEventsTaskFinished, which keeps the first non-null list and calls updateUI. The
 * list survives recreation through the saved-instance bundle, and tapping a row opens
 * VlepoVriskoEvent with that event's id and title.
 */
package app.TorriRio.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.TorriRio.Activities.VlepoVriskoEvent;
import app.TorriRio.ArrayAdapters.EventsArrayAdapter;
import app.TorriRio.AsyncTasks.EventsGetterTask;
import app.TorriRio.Helpers.NetworkAlert;
import app.TorriRio.Helpers.NetworkStateReceiver;
import app.TorriRio.Helpers.VlepoVrisko;
import app.TorriRio.Interfaces.EventsAsyncTaskInterface;
import app.TorriRio.Models.Event;
import app.TorriRio.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TabEvents extends Fragment implements
        AdapterView.OnItemClickListener,
        app.TorriRio.Helpers.NetworkStateReceiver.NetworkStateReceiverListener,
        EventsAsyncTaskInterface {

    /**
     * Keys into the arguments bundle that newInstance builds.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_INDICATOR_COLOR = "indicator_color";
    private static final String KEY_DIVIDER_COLOR = "divider_color";
    /**
     * Bundle key under which onSaveInstanceState stores the fetched list and onCreateView reads it
     * back.
     */
    private static final String EVENTS_LIST = "events_adapter";

    private OnEventsFragmentInteractionListener eventsFragmentInteractionListener;

    private AbsListView eventsAbsListView;

    private EventsArrayAdapter eventsArrayAdapter;

    private RelativeLayout servicesRelativeLayout;

    private NetworkStateReceiver networkStateReceiver;

    /**
     * Tracks whether networkStateReceiver is currently registered, so onResume registers it once
     * and onStop unregisters only what was registered; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private Boolean isReceiverRegistered = false;

    /**
     * Null until a fetch succeeds or a saved list is restored; while it is null,
     * onNetworkAvailable starts a fetch instead of rebuilding the list.
     */
    private ArrayList<Event> eventArrayList;

    /**
     * A task can execute only once, so onNetworkAvailable replaces it with a new one while
     * eventArrayList is still null and the last one is not running.
     */
    EventsGetterTask eventsGetterTask = new EventsGetterTask();

    public TabEvents() {
        // Required empty public constructor
    }

    /**
     * Stores the title and colors as arguments so they survive recreation, which goes through the
     * no-argument constructor.
     */
    public static TabEvents newInstance(CharSequence title, int indicatorColor,
                                        int dividerColor) {
        Bundle args = new Bundle();
        args.putCharSequence(KEY_TITLE, title);
        args.putInt(KEY_INDICATOR_COLOR, indicatorColor);
        args.putInt(KEY_DIVIDER_COLOR, dividerColor);
        TabEvents fragment = new TabEvents();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement the listener; a failed cast is rethrown with a
            // message naming the activity.
            eventsFragmentInteractionListener = (OnEventsFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnEventsFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(KEY_TITLE);
            getArguments().getInt(KEY_INDICATOR_COLOR);
            getArguments().getInt(KEY_DIVIDER_COLOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event, container, false);

        eventsAbsListView = (AbsListView) view.findViewById(android.R.id.list);
        Button aroundServicesButton = (Button) view.findViewById(R.id.aroundServicesButton);

        final View.OnClickListener aroundServicesButtonOnClickLister = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkAlert.checkNetwork(getActivity());
            }
        };

        aroundServicesButton.setOnClickListener(aroundServicesButtonOnClickLister);

        servicesRelativeLayout = (RelativeLayout) view.findViewById(R.id.servicesLinearLayout);

        if (savedInstanceState != null) {
            // A restored list makes the next onNetworkAvailable rebuild the adapter from it
            // instead of fetching again; if nothing was saved under the key, the list stays null.
            eventArrayList = savedInstanceState.getParcelableArrayList(EVENTS_LIST);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Points the delegate at this instance on each resume, because the task in the field may
        // still be the one created by the field initializer.
        eventsGetterTask.eventsDelegate = this;

        // The receiver is created once per fragment instance and reused across resume and stop
        // cycles.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver(getActivity());
        }

        if (!isReceiverRegistered) {
            // The listener is added before registering, so any broadcast delivered right after
            // registration already reaches this fragment.
            networkStateReceiver.addListener(this);
            getActivity().registerReceiver(networkStateReceiver,
                    new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            isReceiverRegistered = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a non-null list is saved, so a fragment recreated before its first fetch starts
        // again with a null list.
        if (this.eventArrayList != null) {
            outState.putParcelableArrayList(EVENTS_LIST, eventArrayList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with onResume: the listener is removed and the receiver unregistered here, and
        // both are added back on the next resume.
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
        }

        if (isReceiverRegistered) {
            getActivity().unregisterReceiver(networkStateReceiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        eventsFragmentInteractionListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (eventsFragmentInteractionListener != null) {
            eventsFragmentInteractionListener.onEventsFragmentInteraction();
        }
    }

    @Override
    public void onNetworkAvailable() {
        // Hides the layout that onNetworkUnavailable shows.
        servicesRelativeLayout.setVisibility(View.GONE);

        if (eventArrayList == null) {
            // While a task is running, its result will still arrive through
            // processEventsTaskFinished, so no second fetch is started.
            if (eventsGetterTask.getStatus() != AsyncTask.Status.RUNNING) {
                eventsGetterTask = new EventsGetterTask();
                eventsGetterTask.eventsDelegate = this;
                eventsGetterTask.execute();
            }
        } else {
            // With a list already held, from a fetch or a restore, the view is rebuilt from it
            // without touching the network.
            updateUI();
        }
    }

    @Override
    public void onNetworkUnavailable() {
        // Shows the services layout while there is no connection; the held list stays in place.
        servicesRelativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEventTaskEndWithResult(int result) {
    }

    @Override
    public void processEventsTaskFinished(ArrayList<Event> eventArrayList) {
        // A null result is ignored, leaving the list null so the next onNetworkAvailable retries;
        // a result that arrives while a list is already held is ignored too, so the first list
        // wins.
        if (eventArrayList != null) {
            if (this.eventArrayList == null) {
                this.eventArrayList = eventArrayList;
                updateUI();
            }
        }
    }

    /**
     * The callback may arrive off the main thread, so the adapter is rebuilt on the UI thread. A
     * result that arrives after the fragment is detached is dropped.
     */
    public void updateUI() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a fresh adapter over the held list and replaces the previous
                // one.
                eventsArrayAdapter = new EventsArrayAdapter(activity, eventArrayList);
                eventsAbsListView.setAdapter(eventsArrayAdapter);

                eventsAbsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the row through the adapter that is current at tap time; the extra
                        // is the list [id, title], in that order, under "eventValues".
                        String eventName = eventsArrayAdapter.getItem(position).getTitle();
                        String eventId = eventsArrayAdapter.getItem(position).getId();
                        String[] selectedEventValues = new String[]{eventId, eventName};
                        ArrayList<String> selectedEventInfo = new ArrayList<>();
                        selectedEventInfo.addAll(Arrays.asList(selectedEventValues));
                        Intent intent = new Intent(VlepoVrisko.getAppContext(), VlepoVriskoEvent.class);
                        intent.putExtra("eventValues", selectedEventInfo);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Implemented by the host activity; onItemClick forwards to it, and onDetach clears the
     * reference.
     */
    public interface OnEventsFragmentInteractionListener {
        void onEventsFragmentInteraction();
    }

}
