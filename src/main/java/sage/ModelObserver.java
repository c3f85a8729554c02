/*
 * Declares a single callback, onChange, which is handed a ModelEvent.
 */
package sage;

public interface ModelObserver {
    void onChange(ModelEvent modelEvent);
}
