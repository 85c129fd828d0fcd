/*
 * Stand-in for the platform's ObjectSizeProvider (not available here): an object that tells its
 * own estimated size to the object cache.
 */
package com.telmerex.util;

public interface ObjectSizeProvider {
    int getObjectSize();
}
