/*
 * Collects value validations and runs them together: add returns this so calls chain, and validate
 * calls get on each in the order added.
 */
package toolbox.validation.interfaces;

import java.util.ArrayList;
import java.util.List;

public class CompositeValidation {

    private List<ValueValidation<?>> validations = new ArrayList<>();

    private CompositeValidation() {
    }

    public static CompositeValidation create() {
        return new CompositeValidation();
    }

    public CompositeValidation add(final ValueValidation<?> validation) {
        validations.add(validation);
        return this;
    }

    public void validate() {
        // The results of get are discarded. If any get throws, the loop stops, so later
        // validations don't run.
        validations.forEach(ValueValidation::get);
    }

}
