package app.sensors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import p.x.b.l_2;
import p.x.c.r_2;

/**
 * Lazily creates one T from the creator on the first getInstance call. Arguments passed to later
 * calls are ignored.
 */
public class SingletonHolder<T, A> {
    @Nullable
    public l_2<? super A, ? extends T> creator;
    @Nullable
    public volatile T value;

    public SingletonHolder(@NotNull l_2<? super A, ? extends T> creator) {
        r_2.c(creator, "creator");
        this.creator = creator;
    }

    /**
     * Never creates the value. It throws until getInstance has run once.
     */
    @NotNull
    public final T getValue() {
        if (this.value == null) {
            throw new IllegalStateException("You must initialize with initialize() first.");
        } else {
            T current = this.value;
            if (current == null) {
                r_2.i();
                throw null;
            } else {
                return current;
            }
        }
    }

    @NotNull
    public final T getInstance(@Nullable A arg) {
        // Double-checked locking. Because value is volatile, a thread that reads it as non-null
        // sees a fully built object.
        T i = this.value;
        if(i != null) {
            return i;
        } else {
            synchronized(this) {
                Object result = this.value;
                if (result == null) {
                    l_2<? super A, ? extends T> currentCreator = this.creator;
                    if (currentCreator == null) {
                        r_2.i();
                        throw null;
                    }

                    // The creator runs at most once, under the lock, and is then dropped so its
                    // captured references can be freed. If it throws, value stays null and the
                    // creator is kept, so the next call tries again.
                    result = currentCreator.invoke(arg);
                    this.value = (T) result;
                    this.creator = null;
                }

                return (T) result;
            }
        }
    }
}
