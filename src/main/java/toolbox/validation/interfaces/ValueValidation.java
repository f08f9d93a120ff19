package toolbox.validation.interfaces;

/**
 * A check of one value, run by {@link CompositeValidation}.
 *
 * @param <T> the type of the checked value
 */
public interface ValueValidation<T> {

    /**
     * Returns the checked value, or throws when it is not valid.
     */
    T get();

}
