package app.TorriRio.Interfaces;

import app.TorriRio.Models.Event;

import java.util.ArrayList;

/**
 * The delegate of EventsGetterTask: it gets the downloaded events, then the task's result code.
 */
public interface EventsAsyncTaskInterface {

    void processEventsTaskFinished(ArrayList<Event> eventArrayList);

    void onEventTaskEndWithResult(int result);
}
