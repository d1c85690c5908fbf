package com.nokia.mid.sound;

import javax.microedition.media.Manager;

/**
 * Stand-in for the Nokia UI API's tone device, which no registry serves. Only the members that
 * WhackAMole calls: a tone of a frequency and length, its gain and playing it. The tone is handed
 * on to the host's Manager.playTone.
 */
public class Sound
{
    private final int freq;
    private final long duration;
    private int gain = 255;

    public Sound(int freq, long duration)
    {
        this.freq = freq;
        this.duration = duration;
    }

    public void setGain(int gain)
    {
        this.gain = Math.max(0, Math.min(255, gain));
    }

    /**
     * Plays the tone loop times in one go; the gain 0..255 becomes the volume 0..100.
     */
    public void play(int loop)
    {
        int note = (int) Math.round(69 + 12 * Math.log(freq / 440.0) / Math.log(2));
        try
        {
            Manager.playTone(note, (int) (duration * Math.max(1, loop)), gain * 100 / 255);
        }
        catch (Exception e)
        {
        }
    }
}
