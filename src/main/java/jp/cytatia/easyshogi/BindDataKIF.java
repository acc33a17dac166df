/*
 * Pairs a KIF file name and a date string with an image resource ID; the constructor sets all
 * three, and the fields stay package-visible and mutable.
 */
package jp.cytatia.easyshogi;

class BindDataKIF {

    // KIFのファイル名
    String filename;

    // 日付の文字列
    String dateString;

    // 画像のリソースID
    int imageResourceId;

    public BindDataKIF(String filename, String dateString, int imageResourceId) {
	this.filename = filename;
	this.dateString = dateString;
	this.imageResourceId = imageResourceId;
    }

}
