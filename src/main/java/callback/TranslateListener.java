package callback;

/**
 * Handed to Translator.translate by the caller of one translation run.
 */
public interface TranslateListener {
}
