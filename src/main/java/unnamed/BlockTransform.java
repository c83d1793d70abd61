package unnamed;

/**
 * One step of a cipher that works on a block of bytes.
 */
public interface BlockTransform {
    void processBlock(byte[] in, byte[] out);
}
