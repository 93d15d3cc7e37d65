package com.im.bm.model.entity;

/**
 * One tile of the chat input's action grid: icon and title.
 */
public class MsgAction {
    private int iconRes;
    private String title;

    public MsgAction(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
