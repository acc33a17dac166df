/*
 * Groups an icon ID, a title string and a long menu ID, all three filled by the package-private
 * constructor.
 */
package jp.cytatia.easyshogi;

public class BindDataActionMenu {
    int iconId;
    String title;
    long menuId;

    BindDataActionMenu(int iconId, String title, long menuId) {
	this.iconId = iconId;
	this.title = title;
	this.menuId = menuId;
    }
}
