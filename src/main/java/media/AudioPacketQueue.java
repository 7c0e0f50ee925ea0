package media;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Audio packets (16-bit mono PCM) on their way between two threads of a live view: the mic recorder puts, the sender
 * takes. A full queue drops what comes in. After release() puts are dropped and take gives null.
 */
public class AudioPacketQueue {
    private final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>(50);
    private volatile boolean released;

    public void put(byte[] packet) {
        if (!released) packets.offer(packet);
    }

    /** The next packet, waiting up to millis; null when none came or the queue is released. */
    public byte[] take(long millis) throws InterruptedException {
        return released ? null : packets.poll(millis, TimeUnit.MILLISECONDS);
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        packets.clear();
    }
}
