package com.pelsatra.nikbina.utils;

import com.google.gson.Gson;

/**
 * Renders the fields of the subclass instance as JSON.
 */
public class ToStringClass {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
