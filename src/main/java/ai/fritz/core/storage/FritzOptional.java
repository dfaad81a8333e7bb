package ai.fritz.core.storage;

/**
 * A container object which may or may not contain a non-null value.
 */
public class FritzOptional<T> {
    /**
     * Common instance for {@code empty()}.
     */
    private static final FritzOptional<?> EMPTY = new FritzOptional<>();

    /**
     * If non-null, the value; if null, indicates no value is present
     */
    private final T value;

    /**
     * Constructs an empty instance.
     */
    private FritzOptional() {
        // A null value is what makes isPresent false.
        this.value = null;
    }

    /**
     * Constructs an instance with the described value.
     *
     * @param value the value to describe
     */
    private FritzOptional(T value) {
        this.value = value;
    }

    /**
     * Returns an {@code FritzOptional} describing the given value.
     *
     * @param value the value to describe
     * @param <T> the type of the value
     * @return an {@code FritzOptional} holding the value
     */
    public static <T> FritzOptional<T> of(T value) {
        // Passing null gives an instance that reports not present; it does not throw.
        return new FritzOptional<>(value);
    }

    /**
     * Returns the shared empty {@code FritzOptional} instance. No value is present for this
     * Optional.
     *
     * @param <T> Type of the non-existent value
     * @return an empty {@code FritzOptional}
     */
    public static <T> FritzOptional<T> empty() {
        // The unchecked cast is harmless because EMPTY never holds a value of any type.
        @SuppressWarnings("unchecked")
        FritzOptional<T> t = (FritzOptional<T>) EMPTY;
        return t;
    }

    /**
     * Returns the held value, or {@code null} if no value is present.
     *
     * @return the value held by this {@code FritzOptional}
     */
    public T get() {
        // Returns null, rather than throwing, when no value is present, so callers check isPresent
        // first.
        return value;
    }

    /**
     * Return {@code true} if there is a value present, otherwise {@code false}.
     *
     * @return {@code true} if there is a value present, otherwise {@code false}
     */
    public boolean isPresent() {
        return value != null;
    }

    @Override
    public String toString() {
        return value != null
                ? String.format("FritzOptional[%s]", value)
                : "FritzOptional.empty";
    }
}
