package com.telmerex.tcdl;

/**
 * How TCDL content is processed: rendered for output, or only transformed.
 */
public enum TCDLMode {
    RENDER, TRANSFORMATION
}
