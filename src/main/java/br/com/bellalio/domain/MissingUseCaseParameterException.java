/*
 * An IllegalArgumentException whose message ends with the simple class name of the use case that
 * was called without its parameters.
 */
package br.com.bellalio.domain;

import org.jetbrains.annotations.NotNull;

public final class MissingUseCaseParameterException extends IllegalArgumentException {
    public MissingUseCaseParameterException(@NotNull Class<Object> kClass) {
        super("Parameters are mandatory for " + kClass.getSimpleName());
    }
}
