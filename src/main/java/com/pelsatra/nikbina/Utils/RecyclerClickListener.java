package com.pelsatra.nikbina.Utils;

/**
 * Callback for a tapped item, where position identifies that item.
 */
public interface RecyclerClickListener {
    public void onClick(int position);
}
