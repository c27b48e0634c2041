/*
 * Lazily builds a single T from an argument of A with a creator function, using double-checked
 * locking on the holder so concurrent first calls run the creator once. getValue only returns the
 * built value and throws until getInstance has built it.
 */
package app.sensors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class SingletonHolder<T, A> {
    @Nullable
    public Function1<? super A, ? extends T> creator;
    @Nullable
    public volatile T value;

    public SingletonHolder(@NotNull Function1<? super A, ? extends T> creator) {
        Intrinsics.checkNotNullParameter(creator, "creator");
        this.creator = creator;
    }

    @NotNull
    public final T getValue() {
        if (this.value == null) {
            throw new IllegalStateException("You must initialize with initialize() first.");
        } else {
            T current = this.value;
            if (current == null) {
                Intrinsics.throwNpe();
                throw null;
            } else {
                return current;
            }
        }
    }

    @NotNull
    public final T getInstance(@Nullable A arg) {
        T i = this.value;
        if(i != null) {
            return i;
        } else {
            synchronized(this) {
                Object result = this.value;
                if (result == null) {
                    Function1<? super A, ? extends T> currentCreator = this.creator;
                    if (currentCreator == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    result = currentCreator.invoke(arg);
                    this.value = (T) result;
                    // The creator is released after use, and the argument to later getInstance
                    // calls is ignored; if the creator returned null, the next call finds no
                    // creator and throws.
                    this.creator = null;
                }

                return (T) result;
            }
        }
    }
}
