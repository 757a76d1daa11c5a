package speech;

/**
 * The searchable voice categories, each one Lucene index. A name is the text type
 * "<JumpApp>_<CATEGORY>"; the title categories end in R.string.title_suffix.
 */
public enum VoiceCategory {
    VOD_TITLE,
    VOD_DIRECTOR
}
