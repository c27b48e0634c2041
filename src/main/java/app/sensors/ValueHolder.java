/*
 * Mutable box for one value of T with a plain getter and setter.
 */
package app.sensors;

public class ValueHolder<T> {
    public T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
