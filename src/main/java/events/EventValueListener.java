/*
 * Callback for an analytics event carrying an id, string attributes and a numeric counter.
 */
package events;

import android.content.Context;

import java.util.Map;

public interface EventValueListener {
    void onEventValue(Context context, String eventID, Map<String, String> attributes, int counter);
}
