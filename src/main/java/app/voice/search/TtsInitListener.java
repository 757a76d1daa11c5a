/*
 * Reports the TextToSpeech init result to SpeechManager, setting its ttsReady flag true only for
 * SUCCESS and false for any other status.
 */
package app.voice.search;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener
{
    public final SpeechManager speechManager;

    public TtsInitListener(SpeechManager speechManager)
    {
        this.speechManager = speechManager;
    }

    @Override
    public final void onInit(int status)
    {
        speechManager.ttsReady.set(TextToSpeech.SUCCESS==status);
    }
}
