/*
 * Callback that receives the position of a clicked list item.
 */
package com.pelsatra.nikbina.utils;

public interface RecyclerClickListener {
    public void onClick(int position);
}
