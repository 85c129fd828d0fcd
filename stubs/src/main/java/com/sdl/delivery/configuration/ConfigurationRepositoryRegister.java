/*
 * Stand-in for the platform's ConfigurationRepositoryRegister (not available here): keeps the
 * observers of configuration loads; every load by ConfigurationLoaderImpl notifies them with the
 * newly loaded ConfigurationResource.
 */
package com.sdl.delivery.configuration;

import java.util.Observable;
import java.util.Observer;

public final class ConfigurationRepositoryRegister {
    private static final Repository REPOSITORY = new Repository();

    private ConfigurationRepositoryRegister() {
    }

    public static void register(Observer observer) {
        REPOSITORY.addObserver(observer);
    }

    static void loaded(ConfigurationResource resource) {
        REPOSITORY.loaded(resource);
    }

    private static final class Repository extends Observable {
        void loaded(ConfigurationResource resource) {
            setChanged();
            notifyObservers(resource);
        }
    }
}
