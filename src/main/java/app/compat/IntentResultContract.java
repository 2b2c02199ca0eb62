/*
 * Abstract pairing that builds a launch Intent from an input and parses the returned Intent and
 * result code back into a value. createHolder returns null unless overridden.
 */
package app.compat;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public abstract class IntentResultContract {
    public abstract Intent createIntent(FragmentActivity activity, Object input);

    public abstract Object parseResult(Intent intent, int resultCode);

    public CollectionInfoHolder createHolder(FragmentActivity activity, Object dataHolder) {
        return null;
    }


}
