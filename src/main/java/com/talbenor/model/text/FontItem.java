package com.talbenor.model.text;

import java.io.Serializable;

/**
 * A font offered by FontAdapter: its display name and its font resource id.
 */
public class FontItem implements Serializable {
    public String name;
    public int fontRes;
}
