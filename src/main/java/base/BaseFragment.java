package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.voiceprj.datas.MeanParser;

/**
 * Fragment shown by BaseActivity.changeFragment. Subclasses build their view in the two-argument
 * onCreateView and clean up in onExStop / onExDestroy.
 */
public class BaseFragment extends Fragment {
    public static final String TAG = "BaseFragment";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated();
    }

    public void onViewCreated() {
    }

    @Override
    public void onStop() {
        super.onStop();
        onExStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onExDestroy();
    }

    public void onExStop() {
    }

    public void onExDestroy() {
    }

    public void handleVoiceDatas(MeanParser meanParser) {
    }
}
