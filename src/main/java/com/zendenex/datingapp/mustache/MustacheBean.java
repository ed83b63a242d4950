package com.zendenex.datingapp.mustache;

/**
 * One choice of a profile item list: its code (what is stored) and its label.
 */
public class MustacheBean {
    private final int type;
    private final String name;
    /**
     * Only screen state, false at first. The type and name never change.
     */
    private boolean selected;

    public MustacheBean(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
