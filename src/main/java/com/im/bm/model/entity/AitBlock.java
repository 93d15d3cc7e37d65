package com.im.bm.model.entity;

import java.io.Serializable;

/**
 * A member mentioned with @ in a text message (name as shown, identifier of the member; "0" means
 * everyone).
 */
public class AitBlock implements Serializable {
    private String name;
    private String identifier;

    public AitBlock(String name, String identifier) {
        this.name = name;
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
