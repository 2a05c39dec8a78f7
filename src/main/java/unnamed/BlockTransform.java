package unnamed;

/**
 * A transform of one block from input to output.
 */
public interface BlockTransform {
    void permute(byte[] input, byte[] output);
}
