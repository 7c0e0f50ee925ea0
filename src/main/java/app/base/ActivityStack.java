package app.base;

import android.app.Activity;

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

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
