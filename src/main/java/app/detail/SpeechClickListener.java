/*
 * Click handler that starts voice recognition from the fragment's activity once SpeechManager
 * reports its data ready, and otherwise speaks a not-ready message instead.
 */
package app.detail;

import android.speech.tts.TextToSpeech;
import android.view.View;

import app.voice.search.SpeechManager;
import com.qtv.vod.R;

public final class SpeechClickListener implements View.OnClickListener {
    public final VodMainFragment fragment;

    public SpeechClickListener(VodMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (SpeechManager.getInstance().isDataReady()) {
            // The tts engine may be null even when the data is ready, so it is checked before
            // being stopped.
            TextToSpeech tts = SpeechManager.getInstance().tts;
            // stop any speech still playing before listening
            if (tts != null) tts.stop();

            SpeechManager.getInstance().startVoiceRecognition(fragment.getActivity());
        } else {
            SpeechManager.getInstance().speak(fragment.getActivity().getString(R.string.speech_not_work_no_init_over));
        }
    }


}
