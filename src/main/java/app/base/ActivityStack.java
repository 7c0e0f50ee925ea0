package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The open screens, oldest first; BaseActivity adds and removes each one. */
public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The newest open screen, or null. */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public int countOf(Class<? extends Activity> type) {
        int count = 0;
        for (Activity activity : activities) {
            if (type.isInstance(activity)) count++;
        }
        return count;
    }

    /** Finishes every open screen of this type. */
    public void finishActivity(Class<? extends Activity> type) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (type.isInstance(activity)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /** Finishes every open screen but keep. */
    public void finishAllExcept(Activity keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /** Finishes every open screen but those of this type. */
    public void finishAllExcept(Class<? extends Activity> type) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!type.isInstance(activity)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** Forgets the saved session, closes every screen and starts the app again from its launcher screen. */
    public void logout(Context ctx) {
        PrefsUtil.putString(ctx, "session_id", "");
        finishAll();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            ctx.startActivity(intent);
        }
    }
}
