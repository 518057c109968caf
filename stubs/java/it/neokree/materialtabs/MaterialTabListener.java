/*
 * Callbacks for tab selection changes.
 */
package it.neokree.materialtabs;

/**
 * Stand-in for neokree MaterialTabs' MaterialTabListener (library not served).
 */
public interface MaterialTabListener {
    void onTabSelected(MaterialTab tab);

    void onTabReselected(MaterialTab tab);

    void onTabUnselected(MaterialTab tab);
}
