/*
 * One video category. selected is screen state only: the interest and home screens flip it when
 * the user taps a category. Two categories are equal when their _id is equal, whatever their other
 * fields, so a category from the user's own list can be found with indexOf in the full list.
 */
package com.pelsatra.nikbina.models;

import java.util.Objects;

public class CategoriesResult {
    private String _id;
    private String name;
    private String icon;
    private boolean selected;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CategoriesResult)) return false;
        return Objects.equals(_id, ((CategoriesResult) o)._id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_id);
    }
}
