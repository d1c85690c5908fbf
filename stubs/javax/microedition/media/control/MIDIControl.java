package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * The JSR-135 MIDI control, which MicroEmulator's media subset lacks. Only the members that
 * WhackAMole calls; a player of a phone with a MIDI device hands it out from getControl.
 */
public interface MIDIControl extends Control
{
    void setProgram(int channel, int bank, int program);

    void shortMidiEvent(int type, int data1, int data2);
}
