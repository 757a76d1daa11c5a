package speech;

/**
 * The app a voice request is meant for. MainActivity.handleAppLunch launches the live app for
 * ordinal 1, so the order is fixed. Text types start with these names.
 */
public enum JumpApp {
    VOD,
    LIVE
}
