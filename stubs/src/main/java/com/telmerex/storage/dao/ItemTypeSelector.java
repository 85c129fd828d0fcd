/* Stand-in for the platform's ItemTypeSelector (not available here): which kind of item meta ItemDAO reads; pages are the only kind here. */
package com.telmerex.storage.dao;

public enum ItemTypeSelector {
    PAGE
}
