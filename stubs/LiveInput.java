/*
 * Stands in for the host's live audio input, handing on to Java Sound: the microphone, or the
 * sound file named by the system property liveInput, read in real time as though it came in
 * through the microphone. Only the members that the sketch calls.
 */
import java.io.File;
import java.util.concurrent.locks.LockSupport;
import javax.sound.sampled.*;

public class LiveInput {
	/** The peak level, 0 to 1, of the newest buffer: left, right. */
	final float[] level = new float[2];

	void start(int bufferSize) {
		String file = System.getProperty("liveInput");
		try {
			AudioInputStream in;
			if (file == null) {
				AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
				TargetDataLine line = AudioSystem.getTargetDataLine(format);
				line.open(format);
				line.start();
				in = new AudioInputStream(line);
			} else {
				AudioInputStream read = AudioSystem.getAudioInputStream(new File(file));
				AudioFormat f = read.getFormat();
				in = AudioSystem.getAudioInputStream(
						new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false), read);
			}
			Thread reader = new Thread(() -> read(in, bufferSize, file != null));
			reader.setDaemon(true);
			reader.start();
		} catch (Exception e) {
			System.err.println("liveInput: no input (" + e + "); the levels stay 0");
		}
	}

	float getLevel(int channel) { return level[channel]; }

	private void read(AudioInputStream in, int bufferSize, boolean realTime) {
		AudioFormat format = in.getFormat();
		int channels = format.getChannels();
		byte[] buffer = new byte[bufferSize * format.getFrameSize()];
		try {
			int n;
			while ((n = in.readNBytes(buffer, 0, buffer.length)) > 0) {
				float[] peak = new float[channels];
				for (int i = 0; i + 1 < n; i += 2) {
					int sample = (short) ((buffer[i] & 0xff) | buffer[i + 1] << 8);
					peak[i / 2 % channels] = Math.max(peak[i / 2 % channels], Math.abs(sample) / 32768f);
				}
				level[0] = peak[0];
				level[1] = peak[channels - 1];
				if (realTime) LockSupport.parkNanos((long) (n / format.getFrameSize() * 1e9 / format.getFrameRate()));
			}
		} catch (Exception e) {
			System.err.println("liveInput: " + e);
		}
		level[0] = level[1] = 0;
	}
}
