package com.base;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.qtv.vod.R;
import com.vellanex.VoiceActivity;

import app.ui.popup.LanguagePopup;
import app.util.EventBus;
import base.BaseFragment;

/**
 * Shows BaseFragments one over the other in the fragment container, on the back stack and on the
 * EventBus stack.
 */
public class BaseActivity extends VoiceActivity {

    /**
     * The activity runs in the language kept by LanguagePopup.
     */
    @Override
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(LanguagePopup.wrap(newBase));
    }

    /**
     * Fragments are not restored from a saved state: a recreated activity shows its own anew.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(null);
    }

    public void changeFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        EventBus.getInstance().register(fragment);
    }

    /**
     * Pops every shown fragment and drops this activity's EventBus stack.
     */
    public void releaseFragments() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        EventBus.getInstance().clearStack(this);
    }

    public void finishAct() {
        finish();
    }

    /**
     * True while the activity is destroyed to be created again (recreate, configuration change).
     */
    public boolean isActRestarted() {
        return isChangingConfigurations();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onExStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onExDestroy();
    }

    public void onExStop() {
    }

    public void onExDestroy() {
    }

    /**
     * Called by BaseManager's lifecycle callbacks when the activity becomes visible or hidden.
     */
    public void onActStateChanged(boolean visible) {
    }
}
