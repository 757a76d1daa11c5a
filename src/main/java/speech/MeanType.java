package speech;

/**
 * The meaning read from an utterance. MainActivity.handleSpeechResult switches on the ordinal
 * (2 show results, 3 other app, 4 the live app, 6 nothing found), so the order is fixed; nothing
 * produces MEAN_CLOSE or MEAN_BACK.
 */
public enum MeanType {
    MEAN_UNKNOWN,
    MEAN_CLOSE,
    MEAN_OPEN,
    MEAN_OTH_APP_SEARCH_MEDIA,
    MEAN_JUMP_LIVE,
    MEAN_BACK,
    MEAN_NOTHING
}
