/*
 * Holds a text string paired with an image resource ID, both set through the constructor.
 */
package jp.cytatia.easyshogi;

class BindData {

    String text;

    // 画像のリソースID
    int imageResourceId;

    public BindData(String text, int imageResourceId) {
	this.text = text;
	this.imageResourceId = imageResourceId;
    }

}
