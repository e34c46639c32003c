package com.galnotec.utils;

import java.io.File;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Converts a sound file to the format the player's audio plays:
 * 8 kHz, mono, 8 bit mu-law in an AU file.
 */
class Transcoder
{
    /**
     * @param args option, target URL, option, option value, source URL
     *             (the form the sound properties panel passes)
     */
    void transcode(String[] args) throws Exception
    {
        File target = new File(new URL(args[1]).toURI());
        AudioInputStream source = AudioSystem.getAudioInputStream(new URL(args[args.length - 1]));
        try
        {
            AudioFormat format = source.getFormat();

            // decode to linear PCM, then to 8 kHz mono, then encode as mu-law
            AudioFormat pcm = new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false);
            AudioInputStream stream = AudioSystem.getAudioInputStream(pcm, source);
            AudioFormat pcm8k = new AudioFormat(8000f, 16, 1, true, false);
            stream = AudioSystem.getAudioInputStream(pcm8k, stream);
            AudioFormat ulaw = new AudioFormat(AudioFormat.Encoding.ULAW, 8000f, 8, 1, 1, 8000f, false);
            stream = AudioSystem.getAudioInputStream(ulaw, stream);

            AudioSystem.write(stream, AudioFileFormat.Type.AU, target);
            stream.close();
        }
        finally
        {
            source.close();
        }
    }
}
