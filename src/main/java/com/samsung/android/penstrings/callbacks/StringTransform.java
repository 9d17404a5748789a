package com.samsung.android.penstrings.callbacks;

/**
 * Maps one string to another. Implementations decide how null or empty input is handled.
 */
public interface StringTransform {
    /**
     * String conversion method.
     * @param input source string.
     * @return generated string
     */
    String transform(String input);
}
