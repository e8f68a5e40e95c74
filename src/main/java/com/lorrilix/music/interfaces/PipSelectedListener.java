/*
 * Single callback that delivers the selected pip state as an int.
 */
package com.lorrilix.music.interfaces;

public interface PipSelectedListener {
    void onPipSelected(int pipState);
}
