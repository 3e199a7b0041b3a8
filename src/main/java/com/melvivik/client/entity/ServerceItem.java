/*
 * Holds one option's text and a selected flag, which starts false.
 */
package com.melvivik.client.entity;

/**
 * One option of the service-info grids; selected is its state on screen.
 */
public class ServerceItem {
    private String descript;
    private boolean selected;

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
