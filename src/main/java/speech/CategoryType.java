package speech;

/**
 * The kind of thing an open request names; titles searched in the indexes are CATEGORY_OTH.
 */
public enum CategoryType {
    CATEGORY_OTH
}
