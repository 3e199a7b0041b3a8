/*
 * Data holder for one card row: the server's id, name and number, plus one flag that lives only on
 * the client.
 */
package com.melvivik.client.entity;

/**
 * A bound bank card as the card list returns it; selected is kept on the client only.
 */
public class BankCard {
    private String id;
    private String card_name;
    /**
     * The card number is kept as the string given, with no masking or formatting here.
     */
    private String card_number;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    /**
     * selected starts false, so a freshly parsed list has no card chosen until a setter marks one.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
