package com.vellarex.pulltorefresh.thirdpart.shortcutbadger;

/**
 * Generic exception class for this project.
 */
@Deprecated
public class ShortcutBadgeException extends Exception {

    /**
     * Carries only a message; there is no constructor that takes a cause.
     */
    public ShortcutBadgeException(String message) {
        super(message);
    }

}
