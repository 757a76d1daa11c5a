package voice;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The voice service state: init marks it ready, and WaitSpeechTask then posts 48 (the sign-in).
 */
public final class VoiceManager {
    private static VoiceManager instance;
    public final AtomicBoolean speaking = new AtomicBoolean();

    public static synchronized VoiceManager getInstance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    public void init(final Context context) {
        speaking.set(context != null);
    }
}
