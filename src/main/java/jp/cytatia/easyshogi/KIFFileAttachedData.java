package jp.cytatia.easyshogi;

/**
 * One saved KIF file: name without ".kif", date "yyyy/MM/dd" and the order to sort by
 * (KihuLoadActivity.SORT_TYPE_*).
 */
class KIFFileAttachedData implements Comparable<KIFFileAttachedData> {

    String filename;

    String dateString;

    int sortType;

    public KIFFileAttachedData(String filename, String dateString, int sortType) {
	this.filename = filename;
	this.dateString = dateString;
	this.sortType = sortType;
    }

    @Override
    public int compareTo(KIFFileAttachedData o) {
	// "yyyy/MM/dd" sorts as text in date order; files of the same day go by name
	int byName = filename.compareTo(o.filename);
	int byDate = dateString.compareTo(o.dateString);
	switch (sortType) {
	case KihuLoadActivity.SORT_TYPE_FILE_DESC:
	    return -byName;
	case KihuLoadActivity.SORT_TYPE_DATE_ASC:
	    return byDate != 0 ? byDate : byName;
	case KihuLoadActivity.SORT_TYPE_DATE_DESC:
	    return byDate != 0 ? -byDate : byName;
	default: // SORT_TYPE_FILE_ASC
	    return byName;
	}
    }
}
