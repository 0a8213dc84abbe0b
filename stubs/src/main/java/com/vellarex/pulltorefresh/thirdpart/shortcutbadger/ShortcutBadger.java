// Stand-in for the launcher-badge library: there is no launcher to badge here, so the count is
// kept in the app's SharedPreferences ("shortcut_badger", key "count") and nothing is thrown.
package com.vellarex.pulltorefresh.thirdpart.shortcutbadger;

import android.content.Context;

public final class ShortcutBadger {

    private final Context context;

    private ShortcutBadger(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ShortcutBadger with(Context context) {
        return new ShortcutBadger(context);
    }

    /** Sets the badge count; 0 or less clears it. */
    public void count(int badgeCount) {
        context.getSharedPreferences("shortcut_badger", Context.MODE_PRIVATE).edit()
                .putInt("count", Math.max(badgeCount, 0)).apply();
    }

}
