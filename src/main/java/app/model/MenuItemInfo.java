package app.model;

/** An entry of the five-entry menu (MenuAdapter), handed back when its icon is tapped; the adapter draws it by position. */
public class MenuItemInfo {
}
