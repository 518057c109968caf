/*
 * getPosition always returns 0, since nothing sets position.
 */
package it.neokree.materialtabs;

/**
 * Stand-in for neokree MaterialTabs' MaterialTab (library not served): only the member the app calls.
 */
public class MaterialTab {
    private int position;

    public int getPosition() {
        return position;
    }
}
