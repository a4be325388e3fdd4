package app.core.labels;

/**
 * Turns a range bar pin's value into the label shown on the pin; unchanged unless overridden.
 */
public interface LabelFormatter {
    default String format(String value) {
        return value;
    }
}
