/*
 * Polls properties of registered objects and notifies PropertyChangeListeners when a value
 * changes. addListener records a Binding per source and path that holds the last value read and
 * its listeners. refreshProperty rereads the value, compares it with equals, and fires to that
 * path's listeners and to the source's whole-object listeners registered under a null path.
 * refreshObject and refreshAll apply this to one source or to every source, and startTimer runs
 * refreshAll repeatedly on a Timer thread. Values come from ValueSource.lookup when the source
 * implements it, otherwise from BeanUtil.readPath.
 */
package org.app.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.event.EventListenerList;

public class ChangeNotifier
{
    /**
     * Holds the value seen at the last refresh of one path, together with that path's listeners.
     */
    protected class Binding
    {

        Object value;
        protected EventListenerList listeners;
        private transient boolean firing;

        /**
         * Walks the pairs from the end, so the most recently added listener is called first.
         * firing is true only while listeners run, and it is reset even if a listener throws.
         */
        public void fire(Object source, String path, Object old, Object nv)
        {
            PropertyChangeEvent event = new PropertyChangeEvent(source, path, old, nv);
            firing = true;
            try
            {
                // The listener list holds (class, listener) pairs.
                Object list[] = listeners.getListenerList();
                for(int i = list.length - 2; i >= 0; i -= 2)
                    if(list[i] == PropertyChangeListener.class)
                        ((PropertyChangeListener)list[i + 1]).propertyChange(event);

            }
            finally
            {
                firing = false;
            }
        }

        protected Binding()
        {
        }
    }

    public static interface ValueSource
    {

        public abstract Object lookup(String path);
    }


    public ChangeNotifier()
    {
        bindings = new HashMap();
        refreshTask = new TimerTask() {

            public void run()
            {
                refreshAll();
            }

        };
    }

    /**
     * With a null or blank path, readPath returns the source itself, so a whole-object binding
     * stores the source as its value.
     */
    protected Object readValue(Object source, String path)
    {
        Object value = null;
        if(source instanceof ValueSource)
            value = ((ValueSource)source).lookup(path);
        else
        if(source != null)
            value = BeanUtil.readPath(source, path);
        return value;
    }

    public void addListener(Object source, PropertyChangeListener listener)
    {
        addListener(source, null, listener);
    }

    /**
     * A later listener on the same source and path joins the existing binding and keeps its stored
     * value; only the first listener triggers a read of the current value.
     */
    public void addListener(Object source, String path, PropertyChangeListener listener)
    {
        // Listeners of a source share its map, and listeners of a path share its binding.
        HashMap pathBindings = (HashMap)bindings.get(source);
        if(pathBindings == null)
            pathBindings = new HashMap();
        Binding binding = (Binding)pathBindings.get(path);
        if(binding == null)
        {
            binding = new Binding();
            binding.value = readValue(source, path);
            binding.listeners = new EventListenerList();
        }
        binding.listeners.add(PropertyChangeListener.class, listener);
        pathBindings.put(path, binding);
        bindings.put(source, pathBindings);
    }

    /**
     * The source must already have a listener: for an unknown source pathBindings is null and get
     * throws NullPointerException. Example: stored 5 and read 7 fires an event with old 5 and new
     * 7 and stores 7; reading 7 again fires nothing.
     */
    public void refreshProperty(Object source, String path)
    {
        HashMap pathBindings = (HashMap)bindings.get(source);
        Binding binding = (Binding)pathBindings.get(path);
        if(binding != null)
        {
            // The whole-object binding, if any, is stored under the null key and is fired for every
            // path. The new value is kept for the next refresh.
            Binding allPathBinding = (Binding)pathBindings.get(null);
            Object value = readValue(source, path);
            Object old = binding.value;
            if(value == null ? old != null : !value.equals(old))
            {
                binding.value = value;
                binding.fire(source, path, old, value);
                // The identity check keeps whole-object listeners from firing twice when the null
                // path itself is refreshed.
                if(allPathBinding != null && allPathBinding != binding)
                    allPathBinding.fire(source, path, old, value);
            }
        }
    }

    public void refreshObject(Object source)
    {
        String path = null;
        HashMap pathBindings = (HashMap)bindings.get(source);
        for(Iterator iterator = pathBindings.keySet().iterator(); iterator.hasNext();)
        {
            Object key = iterator.next();
            path = key != null ? (String)key : null;
            refreshProperty(source, path);
        }

    }

    public void refreshAll()
    {
        Object source = null;
        for(Iterator iterator = bindings.keySet().iterator(); iterator.hasNext(); refreshObject(source))
            source = iterator.next();

    }

    // Starts refreshing at the start of the week's first day and repeats every period milliseconds.
    public void startTimer(long period)
    {
        // refreshTask is a single TimerTask, so startTimer works once per instance; a second call
        // throws IllegalStateException because the task was already scheduled. schedule uses fixed
        // delay, and a first time that has already passed runs the first refresh at once.
        timer = new Timer();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        timer.schedule(refreshTask, calendar.getTime(), period);
    }

    public void stopTimer()
    {
        if(timer != null)
            timer.cancel();
    }

    /**
     * Maps each source to a HashMap from path (null for the whole object) to its Binding.
     */
    HashMap bindings;
    TimerTask refreshTask;
    Timer timer;

}
