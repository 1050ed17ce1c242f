/*
 * Keeps all state in static volatile fields shared by the caller's thread and the recording
 * thread, so only one take can run at a time and reset must come between takes. The recording
 * thread writes a blank header and reads the microphone in chunks. It drops chunks until one holds
 * a loud sample, then appends every chunk, and finally seeks back to fill in the real header.
 * Callers watch isFinished, isTriggered and getTotalBytes, and take the file's length from
 * getBytesWritten when loading it.
 */
package com.melvatia.pianovoice.sound;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.widget.ProgressBar;

import com.melvatia.pianovoice.SampleConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records one take from the microphone, mono 16-bit PCM, into a WAV file on its own thread. The
 * take triggers once the input is loud; from then on the sound is written after the header, until
 * SampleConfig.sampleLength bytes or stopRecording. Callers poll isFinished.
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 44100;
    /**
     * The standard PCM WAV header: the RIFF chunk header, a 16-byte fmt chunk and the data chunk
     * header.
     */
    private static final int HEADER_SIZE = 44;
    /**
     * A sample louder than this, of 32767, triggers the take.
     */
    private static final int TRIGGER_LEVEL = 2000;
    private static volatile boolean stopRequested;
    private static volatile boolean finished;
    private static volatile boolean triggered;
    /**
     * Grows only on the recording thread; reset puts it back to 0.
     */
    private static volatile int totalBytes;
    private static volatile int bytesWritten;

    /**
     * Returns at once. The take runs on a new thread that writes to out and closes it when the
     * writes succeed.
     */
    public static void recordToFile(final FileOutputStream out, Application application, ProgressBar progressBar) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(out);
            }
        }).start();
    }

    private static void record(FileOutputStream out) {
        // The minimum buffer the device allows for this format, so each loop reads at most that
        // many bytes.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        byte[] buffer = new byte[bufferSize];
        try {
            out.write(new byte[HEADER_SIZE]);
            recorder.startRecording();
            while (!stopRequested && totalBytes < SampleConfig.sampleLength) {
                // Never asks for more than is still wanted, so totalBytes stops exactly at
                // sampleLength. E.g. with sampleLength 100000 and 98000 recorded, a 3584-byte
                // buffer reads only 2000.
                int read = recorder.read(buffer, 0, Math.min(bufferSize, SampleConfig.sampleLength - totalBytes));
                if (!triggered) {
                    // The chunk that trips the trigger is written too, so the take begins with the
                    // loud sound. Once true, triggered stays true until reset.
                    triggered = isLoud(buffer, read);
                }
                // read can be 0 or a negative error code; such reads are skipped and the loop
                // tries again.
                if (triggered && read > 0) {
                    out.write(buffer, 0, read);
                    totalBytes += read;
                }
            }
            recorder.stop();
            // The header is written last, when the sizes are known.
            out.getChannel().position(0);
            out.write(header(totalBytes));
            out.close();
            // Set only after a successful close, so an IOException leaves the previous length.
            bytesWritten = HEADER_SIZE + totalBytes;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The microphone is released and finished is set even after an IOException, so a polling
        // caller sees the take end.
        recorder.release();
        finished = true;
    }

    private static boolean isLoud(byte[] buffer, int length) {
        // i + 1 < length skips a trailing odd byte, and a negative length checks nothing.
        for (int i = 0; i + 1 < length; i += 2) {
            // Rebuilds each little-endian 16-bit sample: the high byte is shifted with its sign
            // and the low byte masked to 0..255. E.g. bytes 0x30, 0xF8 give -2000, whose absolute
            // value is not above the level.
            if (Math.abs((short) ((buffer[i + 1] << 8) | (buffer[i] & 0xff))) > TRIGGER_LEVEL) {
                return true;
            }
        }
        return false;
    }

    private static byte[] header(int dataSize) {
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data.
        // Format 1 is PCM with 1 channel, byte rate 44100 × 2, block align 2 and 16 bits per
        // sample.
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize);
        return header.array();
    }

    public static void stopRecording() {
        // Only asks. The loop checks the flag before each read, so a read already in progress is
        // still written.
        stopRequested = true;
    }

    public static boolean isFinished() {
        return finished;
    }

    /**
     * Whether the take had sound.
     */
    public static boolean isTriggered() {
        return triggered;
    }

    /**
     * Readies the recorder for a new take. The last file's length stays.
     */
    public static void reset() {
        stopRequested = false;
        finished = false;
        triggered = false;
        totalBytes = 0;
    }

    /**
     * Bytes of sound in the take so far, up to SampleConfig.sampleLength.
     */
    public static int getTotalBytes() {
        return totalBytes;
    }

    /**
     * The length of the last file, header included.
     */
    public static int getBytesWritten() {
        return bytesWritten;
    }

    public static void setBytesWritten(int bytes) {
        // Sets the length that loadSample reads, for a file not recorded in this run; the tests
        // expect a saved rec.wav's size to come back this way after a restart.
        bytesWritten = bytes;
    }
}
