/* Stand-in for the platform's ApplicationContextBeanProvider (not available here): no application context runs here, so every lookup gives the default. */
package com.sdl.delivery.spring.provider;

public final class ApplicationContextBeanProvider {
    private ApplicationContextBeanProvider() {
    }

    public static <T> T getBean(Class<T> type, T defaultBean) {
        return defaultBean;
    }
}
