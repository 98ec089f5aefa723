/*
 * Holds the captured properties of one View for a transition, keyed by string in a HashMap, along
 * with a list of Transition objects kept in c. Equality requires the same View instance (compared
 * by reference) and equal value maps. The hash combines the view's hash with the map's hash, so
 * view must be set before hashCode or toString is called. toString lists each key and value on its
 * own indented line.
 */
package unnamed;

import android.view.View;

import androidx.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TransitionValues {
    public final Map<String, Object> values;
    public final ArrayList<Transition> c;
    public View view;

    /**
     * The no-argument constructor leaves view null, so it has to be assigned before the object is
     * hashed or printed.
     */
    @Deprecated
    public TransitionValues() {
        super();
        this.values = new HashMap<>();
        this.c = new ArrayList<>();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TransitionValues && this.view == ((TransitionValues)o).view && this.values.equals(((TransitionValues)o).values) ? true : false;
    }

    @Override
    public int hashCode() {
        return this.view.hashCode() * 31 + this.values.hashCode();
    }

    @Override
    public String toString() {
        String header = ("TransitionValues@" + Integer.toHexString(this.hashCode())) + ":\n";
        String withView = (header + "    view = " + this.view) + "\n";
        String result = withView + "    values:";
        Iterator<String> iterator = this.values.keySet().iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            result = result + ("    " + key + ": " + this.values.get(key) + "\n");
        }

        return result;
    }

    public TransitionValues(View view) {
        super();
        this.values = new HashMap<>();
        this.c = new ArrayList<>();
        this.view = view;
    }
}
