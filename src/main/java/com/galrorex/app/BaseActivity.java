/*
 * Applies a per-app language to every activity that extends it. The base context is wrapped before
 * attachment, and the locale is set again on create and on resume. Each time a content view is
 * set, and again on resume, the whole view tree under android.R.id.content is walked depth-first
 * so LocaleHelper.setLayoutDirection reaches every view.
 */
package com.galrorex.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so resources resolved from here on come from the
        // context that setLocale returns rather than from newBase.
        String language = LocaleHelper.getLanguage(newBase);
        Context context = LocaleHelper.setLocale(newBase, language);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String language = LocaleHelper.getLanguage(this);
        LocaleHelper.setLocale(this, language);
    }

    @Override
    public void onResume() {
        super.onResume();
        String language = LocaleHelper.getLanguage(this);
        LocaleHelper.setLocale(this, language);
        // Walking the tree again on resume updates views that are already inflated with the
        // language read now, not only the one read when the content view was set.
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            setLayoutDirectionRecursive(rootView, language);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload calls this after super, because only then does the content
        // root hold the new children to update.
        setLayoutDirectionForAllViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setLayoutDirectionForAllViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setLayoutDirectionForAllViews();
    }

    private void setLayoutDirectionForAllViews() {
        String language = LocaleHelper.getLanguage(this);
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            setLayoutDirectionRecursive(rootView, language);
        }
    }

    /**
     * Each view gets its direction before its children. Recursion stops at views that are not
     * ViewGroups, so the depth equals the depth of the hierarchy.
     */
    private void setLayoutDirectionRecursive(View view, String language) {
        LocaleHelper.setLayoutDirection(view, language);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setLayoutDirectionRecursive(child, language);
            }
        }
    }
}
