package sage;

import java.util.EventObject;

/**
 * A change of a model; the source is the model that changed.
 */
public class ModelEvent extends EventObject {
    public ModelEvent(Object model) {
        super(model);
    }
}
