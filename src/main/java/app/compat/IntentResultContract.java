package app.compat;

import android.content.Intent;

import androidx.fragment.app.x_2;

public abstract class IntentResultContract {
    public abstract Intent createIntent(x_2 activity, Object obj);

    public abstract Object parseResult(Intent intent, int i);

    /**
     * Returns null by default. Subclasses override this to supply a holder.
     */
    public CollectionInfoHolder createHolder(x_2 activity, Object dataHolder) {
        return null;
    }


}
