/*
 * Stand-in for the platform's WebContext (not available here): the claim store bound to the
 * current thread. Binding it is the ambient framework's part; here a caller (a filter, a test)
 * does it with setCurrentClaimStore.
 */
package com.telmerex.ambientdata.web;

public final class WebContext {
    private static final ThreadLocal<ClaimStore> CURRENT = new ThreadLocal<>();

    private WebContext() {
    }

    /** The thread's claim store, or null. */
    public static ClaimStore getCurrentClaimStore() {
        return CURRENT.get();
    }

    /** Binds the store to the current thread; null unbinds it. */
    public static void setCurrentClaimStore(ClaimStore store) {
        if (store == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(store);
        }
    }
}
